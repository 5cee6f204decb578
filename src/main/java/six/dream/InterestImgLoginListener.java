/*
 * Click listener that closes the activity's login dialog and opens LoginActivity, raising the
 * static submitOnResume flag first.
 */
package six.dream;

import android.content.Intent;
import android.view.View;

class InterestImgLoginListener implements View.OnClickListener {
	final InterestImgActivity activity;
	InterestImgLoginListener(InterestImgActivity activity){
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.loginDialog.dismiss();
		// The flag is set before the login screen starts, so it is already true when this activity
		// comes back to the foreground.
		InterestImgActivity.submitOnResume = true;
		Intent intent = new Intent(activity.context, LoginActivity.class);
		activity.startActivity(intent);
	}
}
