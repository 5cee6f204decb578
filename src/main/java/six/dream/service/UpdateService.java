/*
 * Downloads and installs an update APK named after the last path segment of the "apk_url" extra.
 * onStartCommand first reuses a valid cached APK under PathConfig.apkDir. Otherwise it posts a
 * custom progress notification with id 100 and starts DownloadTask on a worker thread. That thread
 * passes downloadListener to Downloader and reports failures to UpdateHandler. Several fields are
 * package-private so the handler can reach the notification manager and apkFile.
 */
package six.dream.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.File;

import six.dream.R;
import six.dream.util.Downloader;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

public class UpdateService extends Service {
	private String apkName = "";
	private String downloadUrl = "";
	/**
	 * Set by onStartCommand and again by DownloadTask. UpdateHandler's what 3 installs whatever
	 * file this points to.
	 */
	File apkFile = null;
	NotificationManager notificationManager = null;
	Notification notification = null;
	private Intent intent = null;
	PendingIntent contentIntent = null;
	private RemoteViews remoteViews = null;
	Handler handler = new UpdateHandler(this);
	
	private Downloader.DownloadListener downloadListener = new UpdateDownloadListener(this);

	/**
	 * Runs later on its own thread, so it repeats the storage and cache checks. If the download
	 * throws, it posts what 2 so the handler removes notification 100.
	 */
	class DownloadTask implements Runnable {
		@Override
		public void run() {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				FileUtils.createDirs(PathConfig.apkDir);
				apkFile = new File(PathConfig.apkDir + apkName);
				if (apkFile.exists() && apkFile.isFile() && isValidApk(apkFile.getPath())) {
					installApk(apkFile);
				} else {
					try {
						Downloader.download(downloadUrl, apkFile, false, downloadListener);
					} catch (Exception e) {
						Message message = handler.obtainMessage();
						message.what = 2;
						handler.sendMessage(message);
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void installApk(File apkFile) {
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from a Service context rather than an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	public boolean isValidApk(String apkPath) {
	    boolean isValid = false;
	    try {
	        // A file the package manager cannot parse, or that throws while parsing, counts as
	        // invalid, so it is downloaded again rather than installed.
	        if (getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null) {
	            isValid = true;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return isValid;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			downloadUrl = intent.getStringExtra("apk_url");
			if (downloadUrl != null && !"".equals(downloadUrl)) {
				// For example, a URL ending in /files/app.apk gives "app.apk".
				apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			}
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				// Without mounted external storage, nothing is shown or downloaded.
				return super.onStartCommand(intent, flags, startId);
			}
			FileUtils.createDirs(PathConfig.apkDir);//创建相应的目录
			apkFile = new File(PathConfig.apkDir + apkName);
			if (apkFile.exists() && apkFile.isFile() && isValidApk(apkFile.getPath())) {
				installApk(apkFile);
				// A valid cached APK skips the download, and the service stops itself.
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
			
			remoteViews = new RemoteViews(getPackageName(),R.layout.version_down_load);
			remoteViews.setProgressBar(R.id.down_load_bar,100,0,false);
			remoteViews.setTextViewText(R.id.down_load_text,"0%");
			
			notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);//通知管理器
			notification = new Notification();//new一个新的通知

			this.intent = new Intent();
			this.intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.intent.setClass(getApplication().getApplicationContext(), UpdateService.class);
			contentIntent = PendingIntent.getActivity(this, R.string.app_name,
					this.intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.icon = R.drawable.logo;
			notification.contentView = remoteViews;
			notification.contentIntent = contentIntent;
			
			// Cancelling first clears a notification left by an earlier run before the fresh one
			// is posted under the same id.
			notificationManager.cancel(100);
			notificationManager.notify(100, notification);//在状态栏通知显示
			
			new Thread(new DownloadTask()).start();
		}catch(Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
