/*
 * Finishes the drag image activity on a message whose what is 1234; any other message is ignored.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {
	final DragImageViewActivity activity;

	ExitHandler(DragImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (1234 == msg.what) {
			activity.finish();
		}
	}
}
