/*
 * Converts density-independent pixels to screen pixels with the display density, adding 0.5 so the
 * cast rounds.
 */
package six.dream.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtils {

	/**
	 * dp to pixels, rounded; for example 50 dp at density 2 gives 100.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5F);
	}
}
