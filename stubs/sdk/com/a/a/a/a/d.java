// Stand-in for Universal Image Loader 1.9.5's ImageScaleType under its shipped obfuscated name
// (com.a.a.a.a.d): the constant the app uses, standing for the real
// com.nostra13.universalimageloader.core.assist.ImageScaleType.
package com.a.a.a.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
	EXACTLY(ImageScaleType.EXACTLY);

	public final ImageScaleType type;

	d(ImageScaleType type) {
		this.type = type;
	}
}
