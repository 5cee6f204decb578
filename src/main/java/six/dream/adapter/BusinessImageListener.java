package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import six.dream.model.Businesses;

/**
 * Keeps a loaded bitmap on the Businesses item so that it can be shown again. The start and
 * failure callbacks do nothing.
 */
class BusinessImageListener extends com.a.a.a.f.c {

        final BusinessAdapter holder;
        private final Businesses business;

        BusinessImageListener(BusinessAdapter holder, Businesses business) {
            super();
            this.holder = holder;
            this.business = business;
        }



        @Override
        public void a(String imageUri, View view) {
        }


        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored, which leaves any earlier bitmap in place.
            if (loadedImage != null) {
                business.setBitmap(loadedImage);
            }
        }

        @Override
        public void a(String imageUri, View view, com.a.a.a.a.c failReason) {

        }


    }
