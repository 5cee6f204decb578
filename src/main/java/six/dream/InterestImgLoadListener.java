/*
 * Universal Image Loader callback for InterestImgActivity. It hides loadingBar on start, success
 * and failure, and on success stores the decoded bitmap in the bean at currentIndex.
 */
package six.dream;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class InterestImgLoadListener extends SimpleImageLoadingListener {
	final InterestImgActivity activity;
	InterestImgLoadListener(InterestImgActivity activity){
		this.activity=activity;
	}
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingBar.setVisibility(View.GONE);
	}
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.loadingBar.setVisibility(View.GONE);
		// The bitmap goes to whichever bean currentIndex points to when loading completes, so a
		// change of currentIndex during a load stores it on the new item.
		activity.beans.get(activity.currentIndex).setBitmap(loadedImage);
	}
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the bean keeps whatever bitmap it already had.
		activity.loadingBar.setVisibility(View.GONE);
	}
}
