/*
 * Moves the home page's pager to the page given in arg1 when message 2 arrives; any other message
 * code is ignored.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;

class HomePageHandler extends Handler {

	final HomePageActivity owner;

	HomePageHandler(HomePageActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			owner.viewPager.setCurrentItem(msg.arg1);
			break;
		}
	}

}
