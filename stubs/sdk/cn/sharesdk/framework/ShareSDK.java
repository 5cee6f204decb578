// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): the app only initialises
// it. Sharing goes through OnekeyShare, which here hands over to Android's own share chooser, so
// there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
