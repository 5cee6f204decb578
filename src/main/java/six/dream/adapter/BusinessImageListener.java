/*
 * Image-loader callback that stores a successfully loaded bitmap on the Businesses item it was
 * created for, so the image stays with that item's data; the start and failure callbacks do
 * nothing.
 */
package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import six.dream.model.Businesses;

class BusinessImageListener extends SimpleImageLoadingListener {

        final BusinessAdapter adapter;
        private final Businesses business;

        BusinessImageListener(BusinessAdapter adapter, Businesses business) {
            super();
            this.adapter = adapter;
            this.business = business;
        }



        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored, leaving any bitmap already on the item in place.
            if (loadedImage != null) {
                business.setBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }


    }
