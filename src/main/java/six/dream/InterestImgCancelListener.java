package six.dream;

import android.content.DialogInterface;

class InterestImgCancelListener implements DialogInterface.OnCancelListener {
	final InterestImgActivity activity;
	
	InterestImgCancelListener(InterestImgActivity activity) {
		this.activity = activity;
	}
	public void onCancel(DialogInterface dialog) {
		// An AsyncTask runs only once, so a new LoadQuestionsTask is built on every cancel.
		activity.new LoadQuestionsTask().execute();
	}
}
