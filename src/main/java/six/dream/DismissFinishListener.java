package six.dream;

import android.view.View;

import six.dream.custom.ConfirmDialog;

/**
 * Closes the confirm dialog first, then ends the activity, so no dialog stays attached to a
 * finishing activity.
 */
class DismissFinishListener implements View.OnClickListener {
	final InterestImgActivity activity;
	private final ConfirmDialog dialog;

	DismissFinishListener(InterestImgActivity activity2, ConfirmDialog cd) {
		this.activity = activity2;
		this.dialog = cd;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
