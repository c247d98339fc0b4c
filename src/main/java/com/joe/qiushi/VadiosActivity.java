/*
 * An activity that declares no members beyond what BaseActivity provides.
 */
package com.joe.qiushi;

public class VadiosActivity extends BaseActivity {

}
