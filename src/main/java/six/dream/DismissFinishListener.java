/*
 * On click, dismisses the confirm dialog first and then finishes the interest image activity, so
 * the dialog is closed before its activity goes away.
 */
package six.dream;

import android.view.View;

import six.dream.custom.ConfirmDialog;

class DismissFinishListener implements View.OnClickListener {
	final InterestImgActivity activity;
	private final ConfirmDialog dialog;

	DismissFinishListener(InterestImgActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
