/*
 * Fires on a Timer thread and posts to the dialog's handler, which dismisses it on its Looper.
 */
package six.dream.custom;

import java.util.TimerTask;

class DismissTimerTask extends TimerTask {

	final TextDialog textDialog;

	DismissTimerTask(TextDialog textDialog) {
		super();
		this.textDialog = textDialog;
	}

	@Override
	public void run() {
		textDialog.dismissHandler.sendEmptyMessage(1);
	}
}
