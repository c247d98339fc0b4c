/*
 * Stand-in for the outside com.http.net HTTP library, which no registry serves: called members only.
 * execute() makes the real request with HttpURLConnection on a background thread: GET for
 * requestMethod 1, a form POST of the added pairs for 0. The cache, cacheStyle and gzip arguments are
 * accepted and not used.
 */
package com.http.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HttpHandler {
	private final int requestMethod;
	private final StringBuilder postParams = new StringBuilder();
	private String requestUrl;
	private HttpHandlerStateListener stateListener;
	private HttpConnectionListener httpListener;

	public HttpHandler(String tag, Context context) {
		this(tag, context, 0, 1);
	}

	public HttpHandler(String tag, Context context, int requestType, int requestMethod) {
		this.requestMethod = requestMethod;
	}

	public HttpHandler(String tag, Context context, int requestType, int requestMethod, boolean writeCache,
			boolean useCache) {
		this(tag, context, requestType, requestMethod);
	}

	public HttpHandler(String tag, Context context, int requestType, int requestMethod, boolean writeCache,
			boolean useCache, short cacheStyle) {
		this(tag, context, requestType, requestMethod);
	}

	public HttpHandler(String tag, Context context, int requestType, int requestMethod, boolean writeCache,
			boolean useCache, boolean isGzip) {
		this(tag, context, requestType, requestMethod);
	}

	public HttpHandler(String tag, Context context, int requestType, int requestMethod, boolean writeCache,
			boolean useCache, short cacheStyle, boolean isGzip) {
		this(tag, context, requestType, requestMethod);
	}

	public void setRequestUrl(String url) {
		this.requestUrl = url;
	}

	public void setHttpHandlerListener(HttpHandlerStateListener listener) {
		this.stateListener = listener;
	}

	public void setHttpListener(HttpConnectionListener listener) {
		this.httpListener = listener;
	}

	public void addPostParamete(String key, String value) {
		if (postParams.length() > 0)
			postParams.append('&');
		postParams.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int state;
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
					if (requestMethod == 0) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(postParams.toString().getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					state = conn.getResponseCode();
					if (state == 200) {
						InputStream in = conn.getInputStream();
						body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
						in.close();
					}
					conn.disconnect();
				} catch (IOException e) {
					state = -1;
				}
				stateListener.setHttpResponseState(HttpHandler.this, state);
				if (body != null)
					httpListener.downloadEnd(HttpHandler.this, body);
			}
		}).start();
	}
}
