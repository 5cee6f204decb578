/*
 * Opens the login screen when the dialog button is pressed, using the viewer activity itself as
 * the context.
 */
package six.dream;

import android.content.DialogInterface;
import android.content.Intent;

class ViewScreenLoginClickListener implements DialogInterface.OnClickListener {

	final ViewScreenActivity owner;

	ViewScreenLoginClickListener(ViewScreenActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner, LoginActivity.class);
		owner.startActivity(intent);
	}

}
