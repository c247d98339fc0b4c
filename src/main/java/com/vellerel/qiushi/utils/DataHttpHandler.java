/*
 * HttpHandler subclass that only fixes the task tag to DataTask. Each constructor forwards its
 * arguments unchanged to the matching superclass constructor.
 */
package com.vellerel.qiushi.utils;

import android.content.Context;

import com.http.net.HttpHandler;

/**
 * 网络数据请求类
 */
public class DataHttpHandler extends HttpHandler {
	
	private final static String TASK_TAG = "DataTask";

	public DataHttpHandler(Context context) {
		super(TASK_TAG, context);
	}

	public DataHttpHandler(Context context, int requestType, int requestMethod) {
		super(TASK_TAG, context, requestType, requestMethod);
	}

	/**
	 * This form fixes useCache to false.
	 */
	public DataHttpHandler(Context context, int requestType, int requestMethod, boolean writeCache) {
		super(TASK_TAG, context, requestType, requestMethod, writeCache, false);
	}

	public DataHttpHandler(Context context, int requestType, int requestMethod,
			boolean writeCache, boolean useCache) {
		super(TASK_TAG, context, requestType, requestMethod, writeCache, useCache);
	}

	/**
	 * This overload and the next both take six arguments and differ only in the last parameter's
	 * type. A short argument such as (short) 1 picks this cacheStyle form, while a boolean picks
	 * the isGzip form.
	 */
	public DataHttpHandler(Context context, int requestType, int requestMethod,
			boolean writeCache, boolean useCache, short cacheStyle) {
		super(TASK_TAG, context, requestType, requestMethod, writeCache, useCache, cacheStyle);
	}

	public DataHttpHandler(Context context, int requestType, int requestMethod,
			boolean writeCache, boolean useCache, boolean isGzip) {
		super(TASK_TAG, context, requestType, requestMethod, writeCache, useCache, isGzip);
	}

	public DataHttpHandler(Context context, int requestType, int requestMethod,
			boolean writeCache, boolean useCache, short cacheStyle,
			boolean isGzip) {
		super(TASK_TAG, context, requestType, requestMethod, writeCache, useCache, cacheStyle, isGzip);
	}

}
