/*
 * Runs on the Looper of the thread that built the dialog, and closes a TextDialog that is still
 * showing before notifying its callback.
 */
package six.dream.custom;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

	final TextDialog textDialog;

	DismissHandler(TextDialog textDialog) {
		super();
		this.textDialog = textDialog;
	}

	@Override
	public void handleMessage(Message message) {
		if (textDialog.dialog != null && textDialog.dialog.isShowing()) {
			textDialog.dialog.dismiss();
			textDialog.callback.onDismissed();
		}
	}
}
