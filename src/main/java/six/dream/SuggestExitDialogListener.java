/*
 * On confirming the cancel prompt, dismisses the suggestion screen's progress dialog if it is
 * showing, then sets the screen's cancelled flag.
 */
package six.dream;

import android.content.DialogInterface;

class SuggestExitDialogListener implements DialogInterface.OnClickListener {

	final SuggestKeyListener owner;

	SuggestExitDialogListener(SuggestKeyListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.owner.progressDialog != null && owner.owner.progressDialog.isShowing()) {
			owner.owner.progressDialog.dismiss();
        }
		// The flag is set even when no dialog was showing.
		owner.owner.cancelled = true;
	}

}
