// Stand-in for Universal Image Loader 1.9.5's SimpleImageLoadingListener under its shipped
// obfuscated name (com.a.a.a.f.c): a real
// com.nostra13.universalimageloader.core.listener.ImageLoadingListener that hands the real
// callbacks on to the shipped names a(...), which do nothing unless overridden.
package com.a.a.a.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class c implements ImageLoadingListener {

	public c() {
	}

	/** onLoadingStarted */
	public void a(String imageUri, View view) {
	}

	/** onLoadingComplete */
	public void a(String imageUri, View view, Bitmap loadedImage) {
	}

	/** onLoadingFailed */
	public void a(String imageUri, View view, com.a.a.a.a.c failReason) {
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		a(imageUri, view);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		a(imageUri, view, new com.a.a.a.a.c(failReason));
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		a(imageUri, view, loadedImage);
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}
}
