/*
 * Turns message 10088 into a launch of PhotoWallActivity, using arg1 as an index into the scroll
 * view's flowTags to fill the title and id extras. Any other message is ignored. The activity is
 * started from the scroll view's context.
 */
package six.dream.custom;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import six.dream.PhotoWallActivity;

class PhotoWallHandler extends Handler {

	final ScrollViewWithLoadMore scrollView;

	PhotoWallHandler(ScrollViewWithLoadMore scrollView) {
		super();
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 10088:
			Intent intent = new Intent(scrollView.context, PhotoWallActivity.class);
			intent.putExtra("title", scrollView.flowTags
					.get(message.arg1).getName());
			intent.putExtra("id", scrollView.flowTags.get(message.arg1)
					.getSid());
			scrollView.context.startActivity(intent);
			break;
		}
	}
}
