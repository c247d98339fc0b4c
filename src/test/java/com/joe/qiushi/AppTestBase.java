package com.joe.qiushi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jokes.JokesServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * Starts the jokes stand-in server once and points the JVM's http proxy at it, so the app's own
 * URLs reach it; starts the app as Android does and runs its main looper.
 */
public abstract class AppTestBase {
	protected static HttpServer jokesServer;

	@BeforeClass
	public static void startJokesServer() throws IOException {
		if (jokesServer == null)
			jokesServer = JokesServer.start(0);
		useProxy(jokesServer);
	}

	/** Sends the app's http requests to this loopback server. */
	protected static void useProxy(HttpServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** A loopback server that answers every request with 500. */
	protected static HttpServer failingServer() throws IOException {
		return server(500, "");
	}

	/** A loopback server that answers every request with this status and body. */
	protected static HttpServer server(int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Starts the app and opens the tab of that radio button once its feed shows a first page. */
	protected static ListView openFeed(int radioButton) {
		MainActivity app = startApp();
		app.findViewById(radioButton).performClick();
		final ListView list = (ListView) app.getCurrentActivity().findViewById(R.id.MyListView);
		idleUntil(() -> rows(list) > 0);
		return list;
	}

	/** Drags a finger over the list from y = from to y = to, in steps, and lets go. */
	protected static void drag(ListView list, int from, int to) {
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int step = 1; step <= 4; step++)
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 50,
					from + (to - from) * step / 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, to, 0));
	}

	protected static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper, posted delays included, until the condition holds (at most 10 s). */
	protected static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Runs the main looper for about half a second of work, for checks that nothing happens. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The rows the list's adapter holds, headers and footers left out. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
