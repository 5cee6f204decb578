/*
 * TextDialog dismiss callback made for the answer-submit task; when notified, it dismisses the
 * dialog it was constructed with.
 */
package six.dream;

import six.dream.custom.TextDialog;

class DialogDismissCallback implements TextDialog.DismissCallback {
	final InterestImgActivity.SubmitAnswersTask task;
	private final TextDialog dialog;

	DialogDismissCallback(InterestImgActivity.SubmitAnswersTask task,
			TextDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onDismissed() {
		dialog.dismiss();
	}
}
