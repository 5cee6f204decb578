/*
 * Handles home page messages on the handler's thread. Message 3 shows the loading layout; 4 hides
 * it, redraws the photo wall and empties the refreshed list; 2 moves the pager to the page in
 * arg1.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HomePage2Handler extends Handler {

	final HomePage2Activity owner;

	HomePage2Handler(HomePage2Activity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			owner.loadNewLayout.setVisibility(View.VISIBLE);
			break;
		case 4:
			owner.loadNewLayout.setVisibility(View.GONE);
			owner.photoWallAdapter.notifyDataSetChanged();
			// Clearing after the redraw lets the next refresh task fill the list from empty.
			HomePage2Activity.refreshedFlowTags.clear();
			break;
		case 2:
			owner.viewPager.setCurrentItem(msg.arg1);
			break;
		}
	}

}
