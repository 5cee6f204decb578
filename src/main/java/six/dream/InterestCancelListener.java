/*
 * Dialog cancel listener holding the interest image activity; its onCancel body is empty, so
 * cancelling runs no extra action.
 */
package six.dream;

import android.content.DialogInterface;

class InterestCancelListener implements DialogInterface.OnCancelListener {
	final InterestImgActivity activity;

	InterestCancelListener(InterestImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}
