/*
 * Connects a Downloader run to the UpdateService that owns it, through the service's notification,
 * manager, handler, content intent and APK file. Each progress step redraws the bar and percent
 * text of notification 100. Completion plays a sound and attaches the content intent. It then
 * posts a message to the handler only when the file exists, is a regular file and
 * service.isValidApk accepts its path.
 */
package six.dream.service;

import android.app.Notification;
import android.os.Message;

import six.dream.R;
import six.dream.util.Downloader;

class UpdateDownloadListener implements Downloader.DownloadListener {
    UpdateDownloadListener(UpdateService service) {
        this.service = service;
    }

    final UpdateService service;
    
    @Override
    public void onFinished() {
        service.notification.defaults = Notification.DEFAULT_SOUND;
        service.notification.contentIntent = service.contentIntent;
        service.notification.contentView.setTextViewText(R.id.down_load_text, "下载完成。");//提示文字
        service.notificationManager.notify(100, service.notification);

        if(service.apkFile.exists() && service.apkFile.isFile() && service.isValidApk(service.apkFile.getPath())){
        	Message message = service.handler.obtainMessage();
        	message.what = 3;
        	service.handler.sendMessage(message);
        }
        // Runs whether or not the APK check passed, so the completion notice is removed right
        // after it is shown.
        service.notificationManager.cancel(100);
    }

    @Override
    public void onProgress(int progress) {
        service.notification.contentView.setProgressBar(R.id.down_load_bar, 100, progress, false);
        service.notification.contentView.setTextViewText(R.id.down_load_text, progress + "%");
        service.notificationManager.notify(100, service.notification);
    }
}
