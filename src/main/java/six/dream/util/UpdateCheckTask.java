/*
 * Checks in the background whether a newer app version exists and reports the result to a Handler.
 * execute must receive, in order, a Context, a Handler and a ProgressDialog, which may be null.
 * doInBackground stores them in fields that onPostExecute later reads on the UI thread. The
 * installed versionCode and the device id go to fetchLastVersion, and the returned AppInfo decides
 * between message 1 and message 2.
 */
package six.dream.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import six.dream.api.AppVersionService;
import six.dream.api.impl.AppVersionServiceImpl;
import six.dream.model.AppInfo;

public class UpdateCheckTask extends AsyncTask<Object, Integer, AppInfo> {

	private Handler handler;
	private Context context;
	private ProgressDialog progressDialog;

	private AppVersionService versionService;

	@Override
	protected AppInfo doInBackground(Object... params) {
		context = (Context) params[0];
		handler = (Handler) params[1];
		progressDialog = (ProgressDialog) params[2];
		versionService = new AppVersionServiceImpl();
		// Stays 0 when the six.dream package is not found, so any server version above 0 then
		// counts as newer.
		int vercode = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					"six.dream", 0);
			vercode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionService.fetchLastVersion(CommonUtils.getDeviceId(context),
				vercode);
	}

	@Override
	protected void onPostExecute(AppInfo info) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		int vercode = 0;
		try {
			// The installed version code is read again here rather than being kept from
			// doInBackground.
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					"six.dream", 0);
			vercode = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// getVernum is parsed as an int: with 3 installed and "5" returned, message 1 carries the
		// AppInfo, while a null result or an equal or lower number sends empty message 2.
		if (info != null && vercode < Integer.parseInt(info.getVernum())) {
			Message message = handler.obtainMessage();
			message.what = 1; // 提示版本信息已更新
			message.obj = info;
			handler.sendMessage(message);
		} else {
			handler.sendEmptyMessage(2);
		}
	}
}
