/*
 * Picture helpers: decoding a resource, fitting a bitmap inside a box, and building the image
 * loader's display options for picture lists.
 */
package six.dream.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import six.dream.R;

/**
 * 图片工具
 */
public class BitmapUtils {

	public static Bitmap decodeResource(Context context, int resId) {
		// BitmapFactory returns null when the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Scales the bitmap, keeping its proportions, to the largest size that fits in width x
	 * height. A null bitmap gives null.
	 */
	public static Bitmap scaleToFit(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		// The smaller ratio wins so both sides fit: 400 x 300 into 200 x 200 gives min(0.5, 0.667)
		// = 0.5 and a 200 x 150 result.
		float scale = Math.min((float) width / src.getWidth(),
				(float) height / src.getHeight());
		// At least 1 pixel per side, because a very thin source could round to 0, which
		// createScaledBitmap rejects.
		int newWidth = Math.max(1, Math.round(src.getWidth() * scale));
		int newHeight = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
	}

	/**
	 * Image loader options of the picture lists: empty_photo while loading and for an empty
	 * uri, cached in memory and on disc, EXIF honoured, scaled exactly, RGB_565, the view reset
	 * before loading and a 100 ms fade-in.
	 */
	public static DisplayImageOptions createDisplayOptions() {
		// Builds a new options object on every call.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}
}
