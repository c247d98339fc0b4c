/*
 * Plain getter and setter pairs with no checks; fields never set stay null, and type stays 0, the
 * text type.
 */
package com.joe.qiushi.wxapi;

import android.graphics.Bitmap;

/**
 * What a row shares: type 0 is text (content), type 1 an image (imgUrl, title and thumbBmp).
 */
public class ShareInfo {
	private int type;
	private String content;
	private String title;
	private String imgUrl;
	/**
	 * Held as given: the setter neither copies nor scales the bitmap.
	 */
	private Bitmap thumbBmp;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public Bitmap getThumbBmp() {
		return thumbBmp;
	}
	public void setThumbBmp(Bitmap thumbBmp) {
		this.thumbBmp = thumbBmp;
	}
}
