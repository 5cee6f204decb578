/*
 * Click handler that cancels the ConfirmDialog it was given, through that dialog's self field.
 */
package six.dream.custom;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.self.cancel();
	}
}
