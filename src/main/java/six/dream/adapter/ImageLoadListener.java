/*
 * Universal Image Loader callback that stores each non-null loaded bitmap on the FlowTag given at
 * construction, so later binds can reuse it. The start and failure callbacks do nothing.
 */
package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import six.dream.model.FlowTag;

class ImageLoadListener extends SimpleImageLoadingListener {
	private final FlowTag tag;
	final HomeListAdapter owner;

	ImageLoadListener(HomeListAdapter owner, FlowTag tag) {
		super();
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			tag.setBitmap(loadedImage);
		}
	}

}
