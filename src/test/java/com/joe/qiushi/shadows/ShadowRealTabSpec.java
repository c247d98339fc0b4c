/*
 * Host setup: Robolectric's default shadow stubs tabs out; this empty one lets the real framework run.
 */
package com.joe.qiushi.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
