/*
 * Dialog button listener that opens LoginActivity and then finishes the current activity, so the
 * login screen replaces it.
 */
package six.dream;

import android.content.DialogInterface;
import android.content.Intent;

class AlertLoginListener implements DialogInterface.OnClickListener {
	final ViewDescHandler alertHost;
	AlertLoginListener(ViewDescHandler alertHost){
		this.alertHost=alertHost;
	}
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(alertHost.activity.context,LoginActivity.class);
		alertHost.activity.startActivity(intent);
		// Finishing after startActivity takes this screen off the back stack, so Back from login
		// does not return here.
		alertHost.activity.finish();
	}
}
