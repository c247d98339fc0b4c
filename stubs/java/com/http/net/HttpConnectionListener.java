/*
 * Stand-in for the outside com.http.net HTTP library, which no registry serves: called members only.
 */
package com.http.net;

public interface HttpConnectionListener {
	void downloadEnd(HttpHandler http, Object data);
}
