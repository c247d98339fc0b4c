/*
 * Tests two helpers. DebugManager.println appends to a dated log file under the temp directory
 * only while bDebug is set. Utils.sendPostRequest posts form pairs and reports the status and the
 * body to its two listeners. The POST test runs a local JDK HttpServer and waits on a latch,
 * because the answer arrives asynchronously.
 */
package com.vellerel.qiushi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.http.net.HttpConnectionListener;
import com.http.net.HttpHandler;
import com.http.net.HttpHandlerStateListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void debugLogWritesOnlyWhileDebugIsOn() throws Exception {
		// The file name is today's date as yyyyMMdd, and length() gives 0 while the file does not
		// exist yet.
		File log = new File(System.getProperty("java.io.tmpdir"), "log/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		long before = log.length();
		// With bDebug off, the file length must not change.
		DebugManager.println("UtilsTest", "off " + before);
		assertEquals(before, log.length());
		// bDebug is static, so it is reset in finally to leave other tests unaffected.
		DebugManager.bDebug = true;
		try {
			DebugManager.println("UtilsTest", "调试 " + before);
		} finally {
			DebugManager.bDebug = false;
		}
		// The log is read as GBK, and its last line must be the tag, a space, the message and a
		// newline; putting before into the message makes the line unique to this run.
		String text = new String(Files.readAllBytes(log.toPath()), Charset.forName("GBK"));
		assertTrue(text.endsWith("UtilsTest 调试 " + before + "\n"));
	}

	@Test
	public void postSendsFormPairsAndHandsOnStateAndBody() throws Exception {
		final String[] seen = new String[2];
		// Port 0 lets the system pick a free port on loopback. The handler records the method and
		// the raw body, then answers 收到 in UTF-8.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/post", exchange -> {
			seen[0] = exchange.getRequestMethod();
			seen[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = "收到".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final Object[] answer = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		// LinkedHashMap keeps insertion order, so the body is predictable: 糗事 becomes its UTF-8
		// percent-encoding, and the space in 2 3 becomes +.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("name", "糗事");
		params.put("page", "2 3");
		try {
			Utils.sendPostRequest(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + "/post",
					new HttpHandlerStateListener() {
						public void setHttpResponseState(HttpHandler http, int state) {
							answer[0] = state;
						}
					}, new HttpConnectionListener() {
						public void downloadEnd(HttpHandler http, Object data) {
							answer[1] = data;
							done.countDown();
						}
					}, false, params);
			// Waits up to 10 seconds for downloadEnd; the latch also makes the listeners' writes
			// to answer visible on this thread.
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
		assertEquals("POST", seen[0]);
		assertEquals("name=%E7%B3%97%E4%BA%8B&page=2+3", seen[1]);
		assertEquals(200, answer[0]);
		assertEquals("收到", answer[1]);
	}
}
