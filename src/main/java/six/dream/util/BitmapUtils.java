package six.dream.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import six.dream.R;

/**
 * 图片工具
 */
public class BitmapUtils {

	public static Bitmap decodeResource(Context context, int resId) {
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
		float scale = Math.min((float) width / src.getWidth(),
				(float) height / src.getHeight());
		int newWidth = Math.max(1, Math.round(src.getWidth() * scale));
		int newHeight = Math.max(1, Math.round(src.getHeight() * scale));
		return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
	}

	/**
	 * Image loader options of the picture lists: empty_photo while loading and for an empty
	 * uri, cached in memory and on disc, EXIF honoured, scaled exactly, RGB_565, the view reset
	 * before loading and a 100 ms fade-in.
	 */
	public static com.a.a.a.b_2 createDisplayOptions() {
		return new com.a.a.a.b_2.a_2()
				.a(R.drawable.empty_photo)
				.b(R.drawable.empty_photo).a(true)
				.b(true).c(true).a(com.a.a.a.a.d.EXACTLY)
				.a(Bitmap.Config.RGB_565).d(true)
				.a(new com.a.a.a.d.a_2(100)).a();
	}
}
