/*
 * Closes the agreement screen: any click on the view this listener is set on finishes the held
 * activity.
 */
package six.dream;

import android.view.View;

class AgreementCloseListener implements View.OnClickListener {
	final AgreementActivity activity;

	AgreementCloseListener(AgreementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
