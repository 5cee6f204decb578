// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): only the static calls
// the app makes. No analytics service is reached and nothing is kept; every call just lets the
// calling screen run on.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** Start of a page (screen) visit. */
	public static void onPageStart(String pageName) {
	}

	/** End of a page (screen) visit. */
	public static void onPageEnd(String pageName) {
	}

	/** The activity came to the front; a session starts or goes on. */
	public static void onResume(Context context) {
	}

	/** The activity left the front. */
	public static void onPause(Context context) {
	}

	/** How long a session survives in the background before a new one starts. */
	public static void setSessionContinueMillis(long millis) {
	}

	/** Updates the online configuration; nothing to fetch here. */
	public static void updateOnlineConfig(Context context) {
	}
}
