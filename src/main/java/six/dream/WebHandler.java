package six.dream;

import android.os.Handler;
import android.os.Message;

class WebHandler extends Handler {

	final WebActivity owner;

	WebHandler(WebActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 1 comes after the share image path is set and makes the right layout clickable.
		if (1 == msg.what) {
			owner.rightLayout.setClickable(true);
		}
	}

}
