/*
 * Public-field holder for one shortcut: name, icon, url, event id, show flag.
 */
package com.joe.qiushi.bean;

public class ShortCutInfo {

	public String name;
	public String icon;
	public String url;
	public String eventid;
	public boolean isshow;
}
