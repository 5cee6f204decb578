/*
 * Finishes the help activity on any click of the view it is set on.
 */
package six.dream;

import android.view.View;

class HelpCloseListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpCloseListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
