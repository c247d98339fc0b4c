/*
 * Serializable bean holding one comment's author name, avatar URL, release time and text, all as
 * strings with plain getters and setters.
 */
package com.joe.qiushi.bean;

import java.io.Serializable;

public class QuishiCommentItem implements Serializable {

	/**
	 * 作者名
	 */
	private String authorName;
	private String faceImgUrl;
	/**
	 * Release time is stored as the given string, with no parsing or format check.
	 */
	private String releaseTime;
	private String msgContent;
	
	
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getFaceImgUrl() {
		return faceImgUrl;
	}
	public void setFaceImgUrl(String faceImgUrl) {
		this.faceImgUrl = faceImgUrl;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
}
