/*
 * A handler for SixdreamActivity that turns status codes sent by other code into toasts. The toast
 * text comes from the activity's string resources.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SixdreamHandler extends Handler {
	final SixdreamActivity activity;

	SixdreamHandler(SixdreamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 10011 and 10010 are the only codes handled, each shown as a long toast. Other codes are
		// ignored.
		if (10011 == msg.what) {// 可用缓存过小
			// The toasts use activity.context, so that field must be set before any message
			// arrives.
			Toast.makeText(activity.context,
					activity.getResources().getString(R.string.cache_too_small),
					Toast.LENGTH_LONG).show();
		} else if (10010 == msg.what) {
			Toast.makeText(
					activity.context,
					activity.getResources()
							.getString(R.string.network_not_smooth),
					Toast.LENGTH_LONG).show();
		}
	}
}
