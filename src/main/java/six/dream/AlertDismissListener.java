/*
 * Dialog button listener that closes the activity held by the given ViewDescHandler, whichever
 * button was pressed.
 */
package six.dream;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener{
	final ViewDescHandler alertHost;
	AlertDismissListener(ViewDescHandler alertHost){
		this.alertHost=alertHost;
	}
	public void onClick(DialogInterface dialog, int which) {
		alertHost.activity.finish();
	}

}
