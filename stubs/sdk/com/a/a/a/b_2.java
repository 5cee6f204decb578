// Stand-in for Universal Image Loader 1.9.5's DisplayImageOptions under its shipped obfuscated name
// (com.a.a.a.b, renamed b_2 by the decompiler) and its Builder (a_2): holds the real
// com.nostra13.universalimageloader.core.DisplayImageOptions built by the real Builder.
package com.a.a.a;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class b_2 {

	final DisplayImageOptions options;

	b_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** DisplayImageOptions.Builder */
	public static class a_2 {

		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/** showImageOnLoading(int) */
		public a_2 a(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		/** showImageForEmptyUri(int) */
		public a_2 b(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		/** cacheInMemory(boolean) */
		public a_2 a(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		/** cacheOnDisk(boolean) */
		public a_2 b(boolean cacheOnDisk) {
			builder.cacheOnDisk(cacheOnDisk);
			return this;
		}

		/** considerExifParams(boolean) */
		public a_2 c(boolean considerExifParams) {
			builder.considerExifParams(considerExifParams);
			return this;
		}

		/** resetViewBeforeLoading(boolean) */
		public a_2 d(boolean resetViewBeforeLoading) {
			builder.resetViewBeforeLoading(resetViewBeforeLoading);
			return this;
		}

		/** imageScaleType(ImageScaleType) */
		public a_2 a(com.a.a.a.a.d imageScaleType) {
			builder.imageScaleType(imageScaleType.type);
			return this;
		}

		/** bitmapConfig(Bitmap.Config) */
		public a_2 a(Bitmap.Config bitmapConfig) {
			builder.bitmapConfig(bitmapConfig);
			return this;
		}

		/** displayer(BitmapDisplayer) */
		public a_2 a(com.a.a.a.d.a_2 displayer) {
			builder.displayer(displayer);
			return this;
		}

		/** build() */
		public b_2 a() {
			return new b_2(builder.build());
		}
	}
}
