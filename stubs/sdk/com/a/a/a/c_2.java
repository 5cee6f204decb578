// Stand-in for Universal Image Loader 1.9.5's ImageLoaderConfiguration under its shipped obfuscated
// name (com.a.a.a.c, renamed c_2 by the decompiler) and its Builder (a_2): holds the real
// com.nostra13.universalimageloader.core.ImageLoaderConfiguration built by the real Builder.
package com.a.a.a;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class c_2 {

	final ImageLoaderConfiguration configuration;

	c_2(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	/** ImageLoaderConfiguration.Builder */
	public static class a_2 {

		private final ImageLoaderConfiguration.Builder builder;

		public a_2(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** threadPriority(int) */
		public a_2 b(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		/** threadPoolSize(int) */
		public a_2 a(int threadPoolSize) {
			builder.threadPoolSize(threadPoolSize);
			return this;
		}

		/** denyCacheImageMultipleSizesInMemory() */
		public a_2 a() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		/** tasksProcessingOrder(QueueProcessingType) */
		public a_2 a(com.a.a.a.a.g tasksProcessingType) {
			builder.tasksProcessingOrder(tasksProcessingType.type);
			return this;
		}

		/** memoryCacheSizePercentage(int) */
		public a_2 c(int availableMemoryPercent) {
			builder.memoryCacheSizePercentage(availableMemoryPercent);
			return this;
		}

		/** diskCache(DiskCache) */
		public a_2 a(com.a.a.b.a.a.c diskCache) {
			builder.diskCache(diskCache);
			return this;
		}

		/** build() */
		public c_2 b() {
			return new c_2(builder.build());
		}
	}
}
