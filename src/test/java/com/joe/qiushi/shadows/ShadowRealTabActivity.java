/*
 * Host setup: Robolectric's default shadow stubs tabs out; this empty one lets the real framework run.
 */
package com.joe.qiushi.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivity {
}
