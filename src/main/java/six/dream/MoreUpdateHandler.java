/*
 * Handler for MoreActivity's update check and cache clearing. Code 1 with an AppInfo asks whether
 * to update and hands the AppInfo to UpdateDialogClickListener. Code 2 reports that the version is
 * current, and code 3 cancels clearCacheTask.
 */
package six.dream;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import six.dream.model.AppInfo;

class MoreUpdateHandler extends Handler {
	final MoreActivity activity;
	MoreUpdateHandler(MoreActivity activity){
		this.activity=activity;
	}
	public void handleMessage(Message msg) {
		
		// A new-version message is dropped while activity.checkingUpdate is true, so no update
		// prompt appears in that state.
		if (msg.what == 1 && !activity.checkingUpdate) {
			final AppInfo appInfo = (AppInfo) msg.obj;
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(activity);
			updateDialog.setTitle("更新提示");
			updateDialog.setMessage("系统检测到有新版本，是否更新？");
			updateDialog.setPositiveButton("更新", new UpdateDialogClickListener(this,appInfo));
			// A null listener just lets the button close the dialog.
			updateDialog.setNeutralButton("取消", null);
			updateDialog.create().show();
		//检查update，如果当前版本就是最新的
		} else if (2 == msg.what) {
			AlertDialog.Builder updateDialog = new AlertDialog.Builder(activity);
			updateDialog.setTitle("更新提示");
			updateDialog.setMessage("您的版本已经是最新版本，无需更新？");
			updateDialog.setPositiveButton("确定", null);
			updateDialog.create().show();
		} else if (3 == msg.what) {
			// cancel(true) may interrupt the task's thread if the task is running.
			activity.clearCacheTask.cancel(true);
		}
	}
}
