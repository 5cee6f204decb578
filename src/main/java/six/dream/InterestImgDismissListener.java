/*
 * Click listener that only closes the given ConfirmDialog and leaves InterestImgActivity's state
 * as it is.
 */
package six.dream;

import android.view.View;

import six.dream.custom.ConfirmDialog;

class InterestImgDismissListener implements View.OnClickListener {
	final InterestImgActivity activity;
	private final ConfirmDialog dialog;
	InterestImgDismissListener(InterestImgActivity activity,ConfirmDialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}
}
