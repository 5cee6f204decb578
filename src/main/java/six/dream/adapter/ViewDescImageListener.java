package six.dream.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Hides the progress bar on every callback. After a successful load, it records the URI once in
 * ViewDescViewPagerAdapter2.loadedUrls and stores the bitmap on both tag and flowTag.
 */
class ViewDescImageListener extends SimpleImageLoadingListener {


        final ViewDescViewPagerAdapter2.TagLoadTask task;

        ViewDescImageListener(ViewDescViewPagerAdapter2.TagLoadTask task) {
            super();
            this.task = task;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            task.holder.progressBar.setVisibility(View.GONE);
        }


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            task.holder.progressBar.setVisibility(View.GONE);
            if (loadedImage != null) {
                //判断是否加载过
                boolean firstTime = true;
                // loadedUrls is a static collection, so it is shared by every adapter instance.
                // The contains check keeps each URI in it only once.
                if (ViewDescViewPagerAdapter2.loadedUrls.contains(imageUri)) {
                    firstTime = false;
                }
                //如果没有加载过，加入集合
                if (firstTime) {
                    ViewDescViewPagerAdapter2.loadedUrls.add(imageUri);
                }
                // Both the tag and the flowTag get the same bitmap instance.
                task.tag.setBitmap(loadedImage);
                task.flowTag.setBitmap(loadedImage);
            }

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            task.holder.progressBar.setVisibility(View.GONE);
        }


    }
