// Stand-in for Universal Image Loader 1.9.5's FadeInBitmapDisplayer under its shipped obfuscated
// name (com.a.a.a.d.a, renamed a_2 by the decompiler): the real
// com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.
package com.a.a.a.d;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class a_2 extends FadeInBitmapDisplayer {

	public a_2(int durationMillis) {
		super(durationMillis);
	}
}
