/*
 * Image-loader callback from PhotoWallAdapter2 that stores a successfully loaded bitmap on the
 * FlowTag it was made for; getView then shows that bitmap directly, without loading again, while
 * it is not recycled.
 */
package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import six.dream.model.FlowTag;

    class FlowTagImageListener extends SimpleImageLoadingListener {


        final PhotoWallAdapter2 adapter;
        private final FlowTag tag;

        FlowTagImageListener(PhotoWallAdapter2 adapter, FlowTag tag) {
            super();
            this.adapter = adapter;
            this.tag = tag;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap stores nothing and keeps any previous one.
            if (loadedImage != null) {
                tag.setBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }
    }
