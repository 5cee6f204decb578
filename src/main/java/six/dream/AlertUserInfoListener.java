/*
 * Dialog button listener that sends the user to UserInfoActivity and closes the current screen.
 * When MoreActivity.currentUser is null, it first sets MoreActivity.exitFlag to 1.
 */
package six.dream;

import android.content.DialogInterface;
import android.content.Intent;

class AlertUserInfoListener implements DialogInterface.OnClickListener {
	final ViewDescHandler alertHost;
	AlertUserInfoListener(ViewDescHandler alertHost){
		this.alertHost=alertHost;
	}
	public void onClick(DialogInterface dialog, int which) {
		// 跳转到用户中心
		if (MoreActivity.currentUser == null) {
			MoreActivity.exitFlag = 1;
		}
		Intent intent = new Intent(alertHost.activity.context,UserInfoActivity.class);
		intent.putExtra("path", 0);
		alertHost.activity.startActivity(intent);
		alertHost.activity.finish();
	}
	
}
