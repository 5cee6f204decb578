// Stand-in for Universal Image Loader 1.9.5's UnlimitedDiskCache under its shipped obfuscated name
// (com.a.a.b.a.a.c): the real com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache.
package com.a.a.b.a.a;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class c extends UnlimitedDiskCache {

	public c(File cacheDir) {
		super(cacheDir);
	}
}
