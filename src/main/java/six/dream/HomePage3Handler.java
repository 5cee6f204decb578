/*
 * Handles the third home page's messages on the handler's thread. Message 501 records the slide
 * index and 2 moves the pager. 10088 opens the detail screen at the position in arg1, with type
 * "0". Messages 3 and 4 show and hide the loading layout around a refresh.
 */
package six.dream;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class HomePage3Handler extends Handler {

	final HomePage3Activity owner;

	HomePage3Handler(HomePage3Activity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 501:
			// This case only stores the index; the pager itself is moved by message 2.
			owner.currentSlideIndex = msg.arg1;
			break;
		case 2:
			owner.viewPager.setCurrentItem(msg.arg1);
			break;
		case 10088:
			Intent intent = new Intent(owner.context, ViewDescActivity.class);
			intent.putExtra("pos", msg.arg1);
			intent.putExtra("type", "0");
			owner.startActivity(intent);
			break;
		case 3:
			owner.loadNewLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			owner.loadNewLayout.setVisibility(View.GONE);
			owner.flowTagAdapter.notifyDataSetChanged();
			// The refreshed list is cleared after the adapter refresh, so the next refresh task starts
			// empty.
			HomePage3Activity.refreshedFlowTags.clear();
			break;
		}
	}

}
