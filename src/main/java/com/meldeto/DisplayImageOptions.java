package com.meldeto;

/**
 * How images are shown: whether they are cached in memory and on disc, and the drawable ids shown
 * while loading and for an empty uri (0 shows none).
 */
public final class DisplayImageOptions {
	boolean cacheInMemory;
	boolean cacheOnDisc;
	int stubImage;
	int imageForEmptyUri;

	public static class Builder {
		private final DisplayImageOptions options = new DisplayImageOptions();

		public Builder cacheInMemory() {
			options.cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			options.cacheOnDisc = true;
			return this;
		}

		public Builder showStubImage(int stubImageRes) {
			options.stubImage = stubImageRes;
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			options.imageForEmptyUri = imageRes;
			return this;
		}

		public DisplayImageOptions build() {
			return options;
		}
	}
}
