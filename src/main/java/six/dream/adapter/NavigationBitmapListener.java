/*
 * Image-loader callback for one of the four picture slots of a NavigationBarBean: a successful
 * load is stored in the slot chosen by the position given at construction, so the bean carries the
 * image afterwards.
 */
package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import six.dream.model.NavigationBarBean;

class NavigationBitmapListener extends SimpleImageLoadingListener {

        final SpecialSubjectAdapter adapter;
        private final NavigationBarBean bean;
        /**
         * Slot number, expected from 1 to 4; it picks which of setBitmap1 to setBitmap4 receives
         * the image.
         */
        private final int position;

        NavigationBitmapListener(SpecialSubjectAdapter adapter, int position, NavigationBarBean bean) {
            super();
            this.adapter = adapter;
            this.position=position;
            this.bean=bean;
        }


        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // e.g. position 3 stores the image via setBitmap3; a null bitmap or a position
                // outside 1–4 stores nothing.
                switch(position){
                    case 1:
                        bean.setBitmap1(loadedImage);
                        break;
                    case 2:
                        bean.setBitmap2(loadedImage);
                        break;
                    case 3:
                        bean.setBitmap3(loadedImage);
                        break;
                    case 4:
                        bean.setBitmap4(loadedImage);
                        break;
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }


    }
