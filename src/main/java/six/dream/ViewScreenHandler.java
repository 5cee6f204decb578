/*
 * Updates the full-screen viewer on its handler's thread. Message 501, posted when the pager
 * selects a page, shows that image's name and position and sets the share URL. Message 401 toggles
 * the top and bottom bars with slide animations.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;

import six.dream.model.FlowTag;

class ViewScreenHandler extends Handler {

	final ViewScreenActivity owner;

	ViewScreenHandler(ViewScreenActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (501 == msg.what) {
			FlowTag flowTag = owner.flowTags.get(msg.arg1);
			owner.titleView.setText(flowTag.getName());
			// Positions count from 1, so an arg1 of 4 with a total of 10 reads "5/10".
			owner.numView.setText(String.valueOf(msg.arg1 + 1) + '/'
					+ owner.total);
			owner.position = msg.arg1;
			// The share URL is the image base joined with the image's path, unchanged.
			owner.shareUrl = flowTag.getImageUri() + flowTag.getUri();
		} else if (401 == msg.what) {
			// barsShown true means the bars are showing; each 401 message flips between sliding out
			// and sliding in.
			if (owner.barsShown) {
				owner.topLayout.startAnimation(owner.slideUpOut);
				owner.funLayout.startAnimation(owner.slideDownOut);
				owner.barsShown = false;
			} else {
				owner.topLayout.startAnimation(owner.slideDownIn);
				owner.funLayout.startAnimation(owner.slideUpIn);
				owner.barsShown = true;
			}
		}
	}

}
