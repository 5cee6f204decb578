package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import six.dream.model.FlowTag;

/**
 * Stores a successfully loaded bitmap on its FlowTag so later binds can reuse it.
 */
class ImageLoadListener extends com.a.a.a.f.c {
	private final FlowTag tag;
	final HomeListAdapter owner;

	ImageLoadListener(HomeListAdapter owner, FlowTag tag) {
		super();
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void a(String imageUri, View view, com.a.a.a.a.c failReason) {
	}

	@Override
	public void a(String imageUri, View view,
			Bitmap loadedImage) {
		// A null result leaves the tag's current bitmap unchanged. The other two callbacks do
		// nothing.
		if (loadedImage != null) {
			tag.setBitmap(loadedImage);
		}
	}

}
