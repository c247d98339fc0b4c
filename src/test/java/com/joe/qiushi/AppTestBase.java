package com.joe.qiushi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
	static HttpServer jokesServer;

	@BeforeClass
	public static void startJokesServer() throws IOException {
		if (jokesServer == null)
			jokesServer = JokesServer.start(0);
		useProxy(jokesServer);
	}

	/** Sends the app's http requests to this loopback server. */
	static void useProxy(HttpServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper, posted delays included, until the condition holds (at most 10 s). */
	static void idleUntil(BooleanSupplier condition) {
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

	/** The rows the list's adapter holds, headers and footers left out. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
