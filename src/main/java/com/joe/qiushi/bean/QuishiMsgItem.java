package com.joe.qiushi.bean;

import java.io.Serializable;

/**
 * One feed item as the jokes API lists it, filled by Gson. time is in seconds since the epoch.
 */
public class QuishiMsgItem implements Serializable {

	private String author;
	private String avatar_url;
	private String time;
	private String title;
	private String content;
	private String large_url;
	private String middle_url;
	private String state;
	private String reply;
	private String comment;

	public String getAuthor() {
		return author;
	}
	public String getAvatar_url() {
		return avatar_url;
	}
	public String getTime() {
		return time;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getLarge_url() {
		return large_url;
	}
	public String getMiddle_url() {
		return middle_url;
	}
	public String getState() {
		return state;
	}
	public String getReply() {
		return reply;
	}
	public String getComment() {
		return comment;
	}
}
