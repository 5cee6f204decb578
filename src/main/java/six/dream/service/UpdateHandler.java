/*
 * Runs UpdateService follow-up steps on the thread that built the service's handler. A message
 * with what 2 clears the download notification (id 100), and what 3 installs the service's current
 * apkFile.
 */
package six.dream.service;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	UpdateHandler(UpdateService service) {
        this.service = service;
    }

    final UpdateService service;

	@Override
	public void handleMessage(Message msg) {
		
		switch(msg.what) {
		case 2:
			service.notificationManager.cancel(100);
			break;
		case 3:
			service.installApk(service.apkFile);
			break;
		}
	}
}
