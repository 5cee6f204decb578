/*
 * Handles the confirm button of the dialog from CommonUtils.showWallpaperDialog by setting the
 * held bitmap as the wallpaper.
 */
package six.dream.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.IOException;

class WallpaperClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final Bitmap bitmap;

	WallpaperClickListener(Context context, Bitmap bitmap) {
		this.context = context;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// On IOException only the stack trace is printed, and no Toast appears.
			context.setWallpaper(bitmap);
			Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
