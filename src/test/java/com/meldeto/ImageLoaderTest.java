/*
 * Exercises the ImageLoader singleton against the image server: the stub image while loading, the
 * final bitmap afterwards, the disc cache, the empty-uri image, a reused view, and the listener
 * callbacks. Before each test the loader is initialized with options that cache in memory and on
 * disc and name a stub drawable and an empty-uri drawable, and a fresh ImageView is made. Images
 * are recognized by their width, and every test url carries a unique query so that no earlier
 * cache entry can answer it.
 */
package com.meldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.joe.qiushi.AppTestBase;
import com.joe.qiushi.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AppTestBase {
	private ImageLoader loader;
	private ImageView view;

	@Before
	public void init() {
		Application app = RuntimeEnvironment.getApplication();
		loader = ImageLoader.getInstance();
		// The stub drawable, which the view shows while loading, measures 40 wide; the empty-uri
		// drawable measures 48.
		loader.init(new ImageLoaderConfiguration.Builder(app).defaultDisplayImageOptions(new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().showStubImage(R.drawable.deal_bg_small)
				.showImageForEmptyUri(R.drawable.ic_launcher).build()).build());
		view = new ImageView(app);
	}

	@Test
	public void displayShowsStubThenBitmapAndKeepsItOnDisc() {
		String uri = unique("joke2.png");
		assertNull(loader.getDiscCache().get(uri));
		loader.displayImage(view.getContext(), uri, view);
		// The stub is already shown when the call returns. The downloaded image, 60 wide, replaces
		// it later and is then kept as a file in the disc cache.
		assertEquals(40, width());
		idleUntil(() -> width() == 60);
		assertTrue(loader.getDiscCache().get(uri).isFile());
	}

	@Test
	public void emptyUriShowsEmptyUriImage() {
		loader.displayImage(view.getContext(), "", view);
		assertEquals(48, width());
	}

	@Test
	public void recycledViewKeepsOnlyItsLatestUri() {
		loader.displayImage(view.getContext(), unique("joke1.png"), view);
		// Two loads target the same view, and only the latest uri, 16 wide, may stay. settle lets
		// any late result of the first load run, and the width must still be 16 afterwards.
		loader.displayImage(view.getContext(), unique("avatar1.png"), view);
		idleUntil(() -> width() == 16);
		settle();
		assertEquals(16, width());
	}

	@Test
	public void loadReportsStartedThenCompleteOrFailed() {
		final List<Object> events = new ArrayList<Object>();
		ImageLoadingListener listener = new ImageLoadingListener() {
			public void onLoadingStarted() {
				events.add("started");
			}

			public void onLoadingFailed(FailReason failReason) {
				events.add(failReason);
			}

			public void onLoadingComplete(Bitmap loadedImage) {
				events.add(loadedImage);
			}

			public void onLoadingCancelled() {
				events.add("cancelled");
			}
		};
		loader.loadImage(view.getContext(), unique("missing.png"), listener);
		// A missing file gives two events, started and then IO_ERROR. The second load adds started
		// and the bitmap, so index 3 holds the bitmap 30 wide.
		idleUntil(() -> events.size() == 2);
		assertEquals("started", events.get(0));
		assertEquals(FailReason.IO_ERROR, events.get(1));

		loader.loadImage(view.getContext(), unique("joke1_m.png"), listener);
		idleUntil(() -> events.size() == 4);
		assertEquals(30, ((Bitmap) events.get(3)).getWidth());
	}

	private int width() {
		// Fails the test if the view shows nothing yet.
		assertNotNull(view.getDrawable());
		return view.getDrawable().getIntrinsicWidth();
	}

	/** A url not loaded before, so that no cache holds it. */
	private static String unique(String image) {
		return "http://img.jokes.example/img/" + image + "?n=" + System.nanoTime();
	}
}
