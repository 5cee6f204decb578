/*
 * Dialog click listener that finishes the host activity reached through ViewDescHandler; the
 * clicked button index is ignored.
 */
package six.dream;

import android.content.DialogInterface;

class AlertFinishListener implements DialogInterface.OnClickListener {
	final ViewDescHandler alertHost;
	AlertFinishListener(ViewDescHandler alertHost){
		this.alertHost=alertHost;
	}
	public void onClick(DialogInterface dialog, int which) {
		alertHost.activity.finish();
	}
	
}
