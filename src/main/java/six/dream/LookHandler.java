/*
 * Turns message 22, posted by the auto-play loop, into a pager move to the slide in arg1 on the
 * handler's thread.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;

class LookHandler extends Handler {

	final LookActivity owner;

	LookHandler(LookActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (22 == msg.what) {
			owner.viewPager.setCurrentItem(msg.arg1);
		}
	}

}
