/*
 * Closes the owning TextDialog when its close icon is tapped, without calling the dismiss
 * callback.
 */
package six.dream.custom;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final TextDialog textDialog;

	DismissClickListener(TextDialog textDialog) {
		this.textDialog = textDialog;
	}

	@Override
	public void onClick(View view) {
		textDialog.dialog.dismiss();
	}
}
