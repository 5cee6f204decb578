/*
 * Intercepts keys on the sending dialog. A back key press asks whether to cancel; "yes" is handled
 * by the exit listener and "no" does nothing.
 */
package six.dream;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class SuggestKeyListener implements DialogInterface.OnKeyListener {

	final SuggestActivity owner;

	SuggestKeyListener(SuggestActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("正在发送，是否要取消？")
					.setPositiveButton("是", new SuggestExitDialogListener(this))
					.setNegativeButton("否", null).show();
		}
		// Returning true for every key, back included, means the dialog never handles a key
		// itself, so back never closes it directly.
		return true;
	}

}
