/*
 * Dialog button handler that reaches the activity through the key listener. It dismisses the
 * activity's progress dialog only when one exists and is showing, then sets the activity's
 * checkingUpdate flag.
 */
package six.dream;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final MoreUpdateKeyListener listener;

	ConfirmDialogListener(MoreUpdateKeyListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener.activity.progressDialog != null
				&& listener.activity.progressDialog.isShowing()) {
			listener.activity.progressDialog.dismiss();
		}
		// checkingUpdate is set even when no dialog was showing.
		listener.activity.checkingUpdate = true;
	}
}
