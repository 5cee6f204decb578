/*
 * Routes ViewDescActivity's messages. What 111 records each page's FlowTag and, for the page on
 * screen, sets screenEnabled from its status. On a failed or blocked load it shows a toast or a
 * prompt dialog. 10086 opens the full-screen view and 10087 opens a list, both only while
 * screenEnabled is true. Because dispatchMessage is overridden without calling super, only
 * messages with a what code are acted on.
 */
package six.dream;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import six.dream.model.FlowTag;

class ViewDescHandler extends Handler {
	final ViewDescActivity activity;

	ViewDescHandler(ViewDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// 111 carries the load result of page arg1; only the page on screen acts on it. Null or a
		// negative status keeps the screen actions blocked.
		if (111 == msg.what) {
			// Stored under the page index for every 111 message, including null results and pages
			// that are not on screen.
			activity.answers.put(msg.arg1, (FlowTag) msg.obj);
		}
		if (111 == msg.what && msg.arg1 == activity.position) {
			FlowTag flowTag = (FlowTag) msg.obj;
			if (flowTag == null) {
				activity.screenEnabled = false;
				Toast.makeText(activity.context, "加载异常，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else {
				if (-1 == flowTag.getStatus()) {
					activity.screenEnabled = false;
					Toast.makeText(activity.context, flowTag.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else if (-2 == flowTag.getStatus()) {
					activity.screenEnabled = false;
					// The login prompt is built once, using the text of the first -2 result, and
					// is reused afterwards, so later -2 results show that same text.
					if (activity.promptDialog == null) {
						activity.promptDialog = new AlertDialog.Builder(
								activity.context)
								.setTitle(
										activity.getResources().getString(
												R.string.prompt))
								.setMessage(flowTag.getMessage())
								.setPositiveButton(
										activity.getResources().getString(
												R.string.user_login),
										new AlertLoginListener(this))
								.setNegativeButton(
										activity.getResources().getString(
												R.string.cancel),
										new AlertDismissListener(this))
								.create();
						activity.promptDialog.show();
					} else {
						activity.promptDialog.show();
					}
				} else if (-3 == flowTag.getStatus()) {
					activity.screenEnabled = false;
					// Built once on the first -3 result, with yes and no buttons, and reused the
					// same way as the login prompt.
					if (activity.secondaryDialog == null) {
						activity.secondaryDialog = new AlertDialog.Builder(
								activity.context)
								.setTitle(
										activity.getResources().getString(
												R.string.prompt))
								.setMessage(flowTag.getMessage())
								.setPositiveButton(
										activity.getResources().getString(
												R.string.yes),
										new AlertUserInfoListener(this))
								.setNegativeButton(
										activity.getResources().getString(
												R.string.no),
										new AlertFinishListener(this))
								.create();
						activity.secondaryDialog.show();
					} else {
						activity.secondaryDialog.show();
					}
				} else {
					// Any other status unblocks the screen and makes the four action views
					// clickable; the failure branches above only clear screenEnabled and leave
					// clickability as it is.
					activity.screenEnabled = true;
					activity.screenView.setClickable(true);
					activity.wallpaperView.setClickable(true);
					activity.shareView.setClickable(true);
					activity.downloadView.setClickable(true);
				}
			}
		} else if (10086 == msg.what) {
			if (activity.screenEnabled) {
				Intent intent = new Intent(activity.context,
						ViewScreenActivity.class);
				// arg1 is passed on unchanged as the pos extra.
				intent.putExtra("pos", msg.arg1);
				activity.startActivity(intent);
			}
		} else if (10087 == msg.what) {
			if (activity.screenEnabled) {
				Intent intent = new Intent(activity.context, ViewsActivity.class);
				// The same string from obj is sent as both typeId and title, with id fixed at 3.
				intent.putExtra("typeId", (String) msg.obj);
				intent.putExtra("title", (String) msg.obj);
				intent.putExtra("id", 3);
				activity.startActivity(intent);
			}
		}
	}
}
