/*
 * Image-loader callback for one full-screen page: it hides the page's progress bar on start,
 * completion and failure, and keeps a loaded bitmap on the page's FlowTag for reuse. A completion
 * without a bitmap is only logged. An out-of-memory failure also empties the memory cache of the
 * ImageLoader held by the owning VScreenViewPagerAdapter2.
 */
package six.dream.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import six.dream.model.FlowTag;

class ProgressImageListener extends SimpleImageLoadingListener {

        /**
         * Kept so the listener can reach the adapter's imageLoader when a load runs out of memory.
         */
        final VScreenViewPagerAdapter2 adapter;

        private final ProgressBar progressBar;

        private final FlowTag flowTag;

        ProgressImageListener(VScreenViewPagerAdapter2 adapter, ProgressBar progressBar, FlowTag flowTag) {
            super();
            this.adapter = adapter;
            this.progressBar = progressBar;
            this.flowTag = flowTag;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            progressBar.setVisibility(View.GONE);
            super.onLoadingStarted(imageUri,view);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
            // A null bitmap leaves any bitmap already on the FlowTag in place.
            if(loadedImage != null) {
                flowTag.setBitmap(loadedImage);
            }else{
                Log.d("全屏", "图片加载异常，请注意");
            }

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progressBar.setVisibility(View.GONE);
            // Only OUT_OF_MEMORY gets extra handling: clearMemoryCache() on the adapter's imageLoader, then a GC
            // request. After that, every failure reason is passed on to the superclass.
            switch(failReason.getType()){
                case OUT_OF_MEMORY :
                    adapter.imageLoader.clearMemoryCache();
                    System.gc();
                    break;
            }
            super.onLoadingFailed(imageUri,view,failReason);
        }
    }
