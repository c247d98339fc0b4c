package com.meldeto;

import android.content.Context;

/**
 * The loader's settings: the app context, whose cache dir holds the disc cache, and the options
 * that every display and load uses.
 */
public final class ImageLoaderConfiguration {
	final Context context;
	DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder().build();

	private ImageLoaderConfiguration(Context context) {
		this.context = context.getApplicationContext();
	}

	public static class Builder {
		private final ImageLoaderConfiguration configuration;

		public Builder(Context context) {
			configuration = new ImageLoaderConfiguration(context);
		}

		public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
			configuration.defaultDisplayImageOptions = options;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return configuration;
		}
	}
}
