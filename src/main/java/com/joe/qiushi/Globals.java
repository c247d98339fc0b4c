/*
 * Shared constants for requests, request types, search history and paging; orders_url and
 * category_url are server_url with a JSON path appended.
 */
package com.joe.qiushi;

public class Globals {
	public static final String server_url = "http://www.sample-host.example/duanzi/api.php";
	public static final String orders_url = server_url + "/json/orders.html";
	public static final String category_url = server_url + "/json/category.html";
	/**
	 * Items per page when CommentsActivity slices its cached comments.
	 */
	public static final int pageSize = 20;
	public static final String requestDefault = "";
	public static final String requestText = "text";
	public static final String requestPic = "pic";
	public static final String search_url = "http://r.m.taobao.com/s?p=YOUR_PID&q=关键词";
	public static final String search_history_key = "search_history";
}
