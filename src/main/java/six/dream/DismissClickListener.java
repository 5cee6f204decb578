/*
 * Click listener built with the answer-submit task and an ImageButtonDialog; any click on its view
 * dismisses that dialog.
 */
package six.dream;

import android.view.View;
import six.dream.custom.ImageButtonDialog;

class DismissClickListener implements View.OnClickListener {
	final InterestImgActivity.SubmitAnswersTask task;
	private final ImageButtonDialog dialog;

	DismissClickListener(InterestImgActivity.SubmitAnswersTask task,
			ImageButtonDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
