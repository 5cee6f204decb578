/*
 * Handler that, on a message with what 1 carrying an AppInfo, builds and shows MainActivity's
 * custom version-update dialog. It saves the download URL, the dialog and its text views and
 * buttons into fields of the activity. It wires both buttons to the activity's own click handling,
 * fills in version and description, and widens the dialog window. Other message codes are ignored.
 */
package six.dream;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import six.dream.model.AppInfo;

class MainUpdateHandler extends Handler {
	final MainActivity activity;
	MainUpdateHandler(MainActivity activity){
		this.activity=activity;
	}
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			AppInfo appInfo = (AppInfo) msg.obj;
			activity.apkUrl = appInfo.getDownLoadUrl();
			// 自定义了dialog
			activity.updateDialog = new AlertDialog.Builder(activity).create();
			// show() comes before setContentView below, because an AlertDialog lays out its own
			// content when first shown, which would replace a view set earlier.
			activity.updateDialog.show();
			View v = LayoutInflater.from(activity).inflate(R.layout.app_version_update_dialog, null);
			activity.updateTitle = (TextView) v.findViewById(R.id.update_dialog_version_num);
			activity.updateMessage = (TextView) v.findViewById(R.id.update_dialog_content);
			// 立即更新
			activity.updateYesButton = (Button) v.findViewById(R.id.update_dialog_yes);
			activity.updateNoButton = (Button) v.findViewById(R.id.update_dialog_no);
			activity.updateYesButton.setOnClickListener(activity);
			activity.updateNoButton.setOnClickListener(activity);
			activity.updateTitle.setText(appInfo.getVersion());
			// Literal backslash-n pairs in the description become two real newlines, leaving a
			// blank line between items, and backslash-r pairs become a real carriage return; the
			// AppInfo itself is updated in place.
			appInfo.setDescription(appInfo.getDescription().replace("\\n", "\n\n").replace("\\r", "\r"));
			activity.updateMessage.setText(appInfo.getDescription());
			// 修改dialog显示的大小尺寸
			activity.updateDialog.setContentView(v);
			Window window = activity.updateDialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			// The window is the display width in pixels minus 50, e.g. a 720-pixel screen gives a
			// 670-pixel dialog.
			p.width = activity.getWindowManager().getDefaultDisplay().getWidth() - 50;
			window.setAttributes(p);
		}

	}
	
}
