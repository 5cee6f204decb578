// Stand-in for Universal Image Loader 1.9.5's ImageLoader under its shipped obfuscated name
// (com.a.a.a.j): the calls the app makes, handed on to the real
// com.nostra13.universalimageloader.core.ImageLoader singleton.
package com.a.a.a;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class j {

	private static volatile j instance;

	private final ImageLoader loader;

	private j(ImageLoader loader) {
		this.loader = loader;
	}

	/** getInstance() */
	public static j a() {
		if (instance == null) {
			synchronized (j.class) {
				if (instance == null) {
					instance = new j(ImageLoader.getInstance());
				}
			}
		}
		return instance;
	}

	/** init(ImageLoaderConfiguration) */
	public void a(c_2 configuration) {
		loader.init(configuration.configuration);
	}

	/** displayImage(String, ImageView, DisplayImageOptions, ImageLoadingListener) */
	public void a(String uri, ImageView imageView, b_2 options, com.a.a.a.f.c listener) {
		loader.displayImage(uri, imageView, options == null ? null : options.options, listener);
	}

	/** clearMemoryCache() */
	public void b() {
		loader.clearMemoryCache();
	}

	/** clearDiskCache() */
	public void c() {
		loader.clearDiskCache();
	}
}
