/*
 * On message 111111, records the package index in arg1 as selected, marks it through the owner and
 * redraws the package list; other messages are ignored.
 */
package six.dream;

import android.os.Handler;
import android.os.Message;

class UserInfoHandler extends Handler {

	final UserInfoActivity owner;

	UserInfoHandler(UserInfoActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 111111) {
			int selectedIndex = msg.arg1;
			owner.selectedIndex = selectedIndex;
			owner.markSelected(selectedIndex);
			owner.packageAdapter.notifyDataSetChanged();
		}
	}

}
