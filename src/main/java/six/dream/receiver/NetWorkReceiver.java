/*
 * Turns each connectivity broadcast into the shared string PathConfig.networkState. It is "3" when
 * there is no connectivity service or no active network, "1" when mobile is connected, and "2"
 * when Wi-Fi is connected.
 */
package six.dream.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import six.dream.util.PathConfig;

public class NetWorkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager == null) {
			PathConfig.networkState = "3";
			return;
		}
		// Both type-specific infos are read up front. If there is an active network but neither
		// type reports connected, networkState keeps its previous value.
		NetworkInfo mobNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			Log.d("网络状态", "无网络");
			PathConfig.networkState = "3";
		} else {
			Log.d("网络状态", "网络名称：" + networkInfo.getTypeName());
			if (mobNetworkInfo != null && mobNetworkInfo.isConnected()) {
				PathConfig.networkState = "1";
				Log.d("网络状态", "网络名称 mobileInfo：" + mobNetworkInfo.isConnected());
			}
			// Wi-Fi is tested after mobile, so when both are connected the final value is "2".
			if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
				PathConfig.networkState = "2";
				Log.d("网络状态", "网络名称 wifiInfo：" + wifiNetworkInfo.isConnected());
			}
		}
	}
}
