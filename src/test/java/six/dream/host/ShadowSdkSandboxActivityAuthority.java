/*
 * Makes isSdkSandboxActivityIntent answer false for every intent, without reading either argument,
 * so the framework's launch path never takes its SDK-sandbox branch.
 */
package six.dream.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim, not app code: Robolectric 4.18.1 on SDK 35 cannot start an activity through
 * LocalActivityManager, because ActivityThread.performLaunchActivity asks
 * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent, which reaches a package-manager call
 * that Robolectric does not support. No intent of this app is an SDK-sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * The method is static, like the hidden framework method it replaces; the class is named by
	 * string because it is not in the public SDK.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
