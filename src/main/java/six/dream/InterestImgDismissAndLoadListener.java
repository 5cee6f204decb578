/*
 * Click listener for a ConfirmDialog button that closes the dialog and then runs the activity's
 * login check and submit.
 */
package six.dream;

import android.view.View;

import six.dream.custom.ConfirmDialog;

class InterestImgDismissAndLoadListener implements View.OnClickListener {
	final InterestImgActivity activity;
	private final ConfirmDialog dialog;
	InterestImgDismissAndLoadListener(InterestImgActivity activity,ConfirmDialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	public void onClick(View v) {
		// Dismissing first means the confirm dialog is already gone when checkLoginAndSubmit runs.
		dialog.dismiss();
		activity.checkLoginAndSubmit();
	}
}
