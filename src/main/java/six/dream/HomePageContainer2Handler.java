/*
 * Main-thread handler that routes messages for HomePageContainer2Activity by their what code. Code
 * 1000 moves the cursor to the tab in arg1, 999 marks only tag arg1 as selected and refreshes the
 * tab adapter, and 100001 opens Class2ViewActivity for keyword arg1 with its gid and name. Other
 * codes are ignored.
 */
package six.dream;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import six.dream.model.FlowTag;

class HomePageContainer2Handler extends Handler {
	final HomePageContainer2Activity activity;
	HomePageContainer2Handler(HomePageContainer2Activity activity){
		this.activity=activity;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			activity.selectedIndex = msg.arg1;
			activity.moveCursor();
			break;
		case 999:
			// Every tag is rewritten, so with 4 tags and arg1=2 the flags become
			// false,false,true,false; an arg1 outside 0..size-1 leaves all of them "false".
			for (int i = 0; i < activity.tags.size(); i++) {
				if (i == msg.arg1) {
					activity.tags.get(i).setIsSelected("true");
				} else {
					activity.tags.get(i).setIsSelected("false");
				}
			}
			activity.tabAdapter.notifyDataSetChanged();
			break;
		case 100001:
			// arg1 must be a valid index into keywords, or get throws.
			FlowTag tag = activity.keywords.get(msg.arg1);
			Intent intent = new Intent(activity.context,
					Class2ViewActivity.class);
			intent.putExtra("id", tag.getGid());
			intent.putExtra("title", tag.getName());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
