package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import six.dream.model.FlowTag;

    /**
     * Keeps a successfully loaded bitmap on the FlowTag, so that PhotoWallAdapter2 shows it
     * without loading it again. Null results, the start callback and failures are ignored.
     */
    class FlowTagImageListener extends com.a.a.a.f.c {


        final PhotoWallAdapter2 tags;
        private final FlowTag tag;

        FlowTagImageListener(PhotoWallAdapter2 tags, FlowTag tag) {
            super();
            this.tags = tags;
            this.tag = tag;
        }

        @Override
        public void a(String imageUri, View view) {
        }

        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                tag.setBitmap(loadedImage);
            }
        }

        @Override
        public void a(String imageUri, View view, com.a.a.a.a.c failReason) {
        }
    }
