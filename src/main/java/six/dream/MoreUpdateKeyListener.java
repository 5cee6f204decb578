/*
 * Key listener for MoreActivity's update-check dialog: a Back press asks whether to cancel the
 * check, and ConfirmDialogListener handles the yes answer.
 */
package six.dream;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class MoreUpdateKeyListener implements DialogInterface.OnKeyListener {
	final MoreActivity activity;
	MoreUpdateKeyListener(MoreActivity activity){
		this.activity=activity;
	}
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 监听更新版本过程中,按下回退按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 提示是否取消检测更新
			AlertDialog.Builder apkDownBackDialog = new AlertDialog.Builder(activity);
			apkDownBackDialog.setTitle("提示");
			apkDownBackDialog.setMessage("正在检测更新，是否要取消？");
			apkDownBackDialog.setPositiveButton("是", new ConfirmDialogListener(this));
			apkDownBackDialog.setNegativeButton("否", null);
			apkDownBackDialog.show();
		}
		// Returning true consumes every key, including Back key-up and all other keys, so Back
		// cannot dismiss the checking dialog directly.
		return true;
	}
	
}
