/*
 * Acts on message-center list actions that carry the list index in arg1. What 10088 opens
 * MsgDetail with that message serialized under message_key; what 10089 deletes it through the
 * repository.
 */
package six.dream;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class MsgCenterHandler extends Handler {
	final MsgCenterActivity activity;

	MsgCenterHandler(MsgCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10088:
			Intent intent = new Intent(activity.context, MsgDetail.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("message_key",
					activity.messages.get(msg.arg1));
			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
		case 10089:
			// The row is removed and the adapter refreshed only when the repository reports
			// success, so a failed delete leaves the list unchanged; the empty view appears once
			// the last message is gone.
			if (activity.repository.deleteMessage(activity.messages
					.get(msg.arg1))) {
				activity.messages.remove(msg.arg1);
				activity.adapter.notifyDataSetChanged();

				if (activity.messages.size() == 0) {
					activity.emptyView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
	}
}
