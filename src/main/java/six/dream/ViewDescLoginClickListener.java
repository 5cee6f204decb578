/*
 * Opens the login screen from the detail screen when the dialog button is pressed; neither the
 * dialog nor the button is inspected.
 */
package six.dream;

import android.content.DialogInterface;
import android.content.Intent;

class ViewDescLoginClickListener implements DialogInterface.OnClickListener {

	final ViewDescActivity owner;

	ViewDescLoginClickListener(ViewDescActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.context, LoginActivity.class);
		owner.startActivity(intent);
	}

}
