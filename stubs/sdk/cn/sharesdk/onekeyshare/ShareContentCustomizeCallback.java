// Stand-in for ShareSDK's OnekeyShare customising hook
// (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	/** Lets the app change what is shared to one platform, just before it is shared. */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
