/*
 * Maps the screen size held in AppConfig.screenWidth and AppConfig.screenHeight to fixed pixel
 * sizes for list items, columns, panels and cards, and reads string entries from the application's
 * manifest meta-data. The size methods depend on those AppConfig fields having been filled before
 * they are called. Each one walks its thresholds from largest down and takes the first one met.
 */
package six.dream.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppHelper {
	public static int getItemHeight() {
		// Starts at the value for screens narrower than 480; a 1080-wide screen stops at the >=
		// 800 branch and gets 180.
		int i = 80;

		if (AppConfig.screenWidth >= 1280) {
			i = 200;
		} else if (AppConfig.screenWidth >= 800) {
			i = 180;
		} else if (AppConfig.screenWidth >= 720) {
			i = 170;
		} else if (AppConfig.screenWidth >= 540) {
			i = 160;
		} else if (AppConfig.screenWidth >= 480) {
			i = 120;
		}

		return i;
	}

	public static String getMetaDataString(Context context, String key) {
		String result = null;
		// Null is returned for null arguments, a missing package, absent meta-data or an absent
		// key; NameNotFoundException is swallowed without logging.
		if (null == context || null == key) {
			return result;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null != ai ? ai.metaData : null;
			if (null != bundle) {
				result = bundle.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * item宽度
	 */
	public static int getItemWidth() {
		int i = 70;
		if (AppConfig.screenWidth >= 1280) {
			i = 160;
		} else if (AppConfig.screenWidth >= 800) {
			i = 140;
		} else if (AppConfig.screenWidth >= 720) {
			i = 130;
		} else if (AppConfig.screenWidth >= 540) {
			i = 120;
		} else if (AppConfig.screenWidth >= 480) {
			i = 100;
		}
		return i;
	}

	public static int getColumnWidth() {
		int i = 90;
		if (AppConfig.screenWidth >= 1280) {
			i = 180;
		} else if (AppConfig.screenWidth >= 800) {
			i = 160;
		} else if (AppConfig.screenWidth >= 720) {
			i = 150;
		} else if (AppConfig.screenWidth >= 540) {
			i = 140;
		} else if (AppConfig.screenWidth >= 480) {
			i = 120;
		}
		return i;
	}

	public static int getPanelHeight() {
		int i = 90;
		// Unlike the other size methods, this one keys on screen height: a height of 1920 gives
		// 550, and one of 1000 gives 310.
		if (AppConfig.screenHeight >= 1500) {
			i = 550;
		} else if (AppConfig.screenHeight >= 1280) {
			i = 440;
		} else if (AppConfig.screenHeight >= 1180) {
			i = 420;
		} else if (AppConfig.screenHeight >= 960) {
			i = 310;
		} else if (AppConfig.screenHeight >= 800) {
			i = 255;
		} else if (AppConfig.screenHeight >= 540) {
			i = 170;
		} else if (AppConfig.screenHeight >= 480) {
			i = 140;
		}
		return i;
	}

	/**
	 * card宽度
	 */
	public static int getCardWidth() {
		int i = 100;
		if (AppConfig.screenWidth >= 1280) {
			i = 400;
		} else if (AppConfig.screenWidth >= 800) {
			i = 260;
		} else if (AppConfig.screenWidth >= 720) {
			i = 240;
		} else if (AppConfig.screenWidth >= 600) {
			i = 185;
		} else if (AppConfig.screenWidth >= 540) {
			i = 175;
		} else if (AppConfig.screenWidth >= 480) {
			i = 155;
		}
		return i;
	}
}
