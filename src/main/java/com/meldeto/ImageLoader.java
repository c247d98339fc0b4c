/*
 * Each request goes through load. A memory hit goes straight to deliver on the caller's thread; a
 * miss runs decode on one of three workers and posts deliver to the main looper with either the
 * bitmap or a FailReason. deliver fills the memory cache when the options say so, sets the view
 * and tells the listener. init must come first, since both public entry points read the
 * configuration and the disc cache it sets.
 */
package com.meldeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the memory cache, then the disc cache, then the network, off the main thread.
 * Results are delivered on the main thread; a view gets the bitmap only if it still asks for that uri,
 * since list rows are recycled. init sets the configuration in force.
 */
public class ImageLoader {
	/**
	 * LruCache's default size counts entries, so this holds 40 bitmaps whatever their byte size.
	 */
	private static final int MEMORY_CACHE_SIZE = 40;
	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Weak keys let image views that the UI drops be collected while their entry is still here.
	 */
	private final Map<ImageView, String> loadingViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final MemoryCacheAware<String, Bitmap> memoryCache = new MemoryCacheAware<String, Bitmap>() {
		private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MEMORY_CACHE_SIZE);

		@Override
		public Bitmap get(String key) {
			return cache.get(key);
		}

		@Override
		public boolean put(String key, Bitmap value) {
			cache.put(key, value);
			return true;
		}

		@Override
		public void remove(String key) {
			cache.remove(key);
		}

		@Override
		public Collection<String> keys() {
			return cache.snapshot().keySet();
		}

		@Override
		public void clear() {
			cache.evictAll();
		}
	};
	private ImageLoaderConfiguration configuration;
	private FileDiscCache discCache;

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * A later call replaces both settings; loads already queued keep the disc cache they captured.
	 */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
		discCache = new FileDiscCache(configuration.context.getCacheDir());
	}

	public DiscCacheAware getDiscCache() {
		return discCache;
	}

	/**
	 * Shows the empty-uri image for an empty uri; otherwise the stub image until the bitmap is loaded.
	 */
	public void displayImage(Context context, String uri, ImageView imageView) {
		DisplayImageOptions options = configuration.defaultDisplayImageOptions;
		if (TextUtils.isEmpty(uri)) {
			// Forgetting the view stops a pending load for its earlier uri from covering the
			// empty-uri image.
			loadingViews.remove(imageView);
			imageView.setImageResource(options.imageForEmptyUri);
			return;
		}
		loadingViews.put(imageView, uri);
		// The stub is skipped on a memory hit, where load sets the bitmap at once, so no stub
		// flashes.
		if (memoryCache.get(uri) == null)
			imageView.setImageResource(options.stubImage);
		load(uri, options, imageView, null);
	}

	/**
	 * An empty uri has nothing to load: the listener hears started, then complete with no bitmap.
	 */
	public void loadImage(Context context, String uri, ImageLoadingListener listener) {
		if (TextUtils.isEmpty(uri)) {
			listener.onLoadingStarted();
			listener.onLoadingComplete(null);
			return;
		}
		load(uri, configuration.defaultDisplayImageOptions, null, listener);
	}

	private void load(final String uri, final DisplayImageOptions options, final ImageView imageView,
			final ImageLoadingListener listener) {
		if (listener != null)
			listener.onLoadingStarted();
		// A memory hit is delivered synchronously, so its listener hears complete before this
		// method returns.
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			deliver(uri, cached, null, options, imageView, listener);
			return;
		}
		final FileDiscCache disc = discCache;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// UNKNOWN stays when decode returns null without throwing, as when BitmapFactory
				// cannot read the bytes as an image.
				FailReason failReason = FailReason.UNKNOWN;
				try {
					bitmap = decode(uri, options, disc);
				} catch (IOException e) {
					failReason = FailReason.IO_ERROR;
				} catch (OutOfMemoryError e) {
					failReason = FailReason.OUT_OF_MEMORY;
				}
				final Bitmap loaded = bitmap;
				final FailReason reason = failReason;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(uri, loaded, reason, options, imageView, listener);
					}
				});
			}
		});
	}

	private void deliver(String uri, Bitmap bitmap, FailReason failReason, DisplayImageOptions options,
			ImageView imageView, ImageLoadingListener listener) {
		if (bitmap == null) {
			if (listener != null)
				listener.onLoadingFailed(failReason);
			return;
		}
		if (options.cacheInMemory)
			memoryCache.put(uri, bitmap);
		// Only the view's latest uri is shown: if a recycled row asked for A and then B, A's late
		// result is skipped here though still cached.
		if (imageView != null && uri.equals(loadingViews.get(imageView)))
			imageView.setImageBitmap(bitmap);
		if (listener != null)
			listener.onLoadingComplete(bitmap);
	}

	private static Bitmap decode(String uri, DisplayImageOptions options, FileDiscCache disc)
			throws IOException {
		File file = disc.get(uri);
		byte[] data = file != null ? Files.readAllBytes(file.toPath()) : download(uri);
		// Only network bytes are written, first to a temp file and then renamed to the key's name,
		// so get never sees a half-written file.
		if (file == null && options.cacheOnDisc) {
			File downloaded = File.createTempFile("image", null, disc.dir);
			Files.write(downloaded.toPath(), data);
			disc.put(uri, downloaded);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		try {
			// Any status but 200, such as a 500, throws, and the worker reports IO_ERROR.
			if (conn.getResponseCode() != 200)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			InputStream in = conn.getInputStream();
			byte[] data = in.readAllBytes();
			in.close();
			return data;
		} finally {
			conn.disconnect();
		}
	}

	/** Files in one folder, each named by HashCodeFileNameGenerator from its key. */
	private static class FileDiscCache implements DiscCacheAware {
		private final FileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
		private final File dir;

		FileDiscCache(File dir) {
			this.dir = dir;
		}

		@Override
		public File get(String key) {
			File file = new File(dir, fileNameGenerator.generate(key));
			return file.exists() ? file : null;
		}

		@Override
		public void put(String key, File file) {
			file.renameTo(new File(dir, fileNameGenerator.generate(key)));
		}

		@Override
		public void clear() {
			// The folder is the context's cache dir, so this deletes every file there, not only
			// images; listFiles gives null when the folder cannot be listed.
			File[] files = dir.listFiles();
			if (files != null)
				for (File file : files)
					file.delete();
		}
	}
}
