/*
 * When the update dialog's button is pressed, starts the update service with the new package's
 * download URL as the "apk_url" extra, using the update handler's activity as context.
 */
package six.dream;

import android.content.DialogInterface;
import android.content.Intent;

import six.dream.model.AppInfo;
import six.dream.service.UpdateService;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {

	final MoreUpdateHandler owner;
	/**
	 * Captured when the dialog is built, so the URL sent is the one for that dialog's app info.
	 */
	private final AppInfo info;

	UpdateDialogClickListener(MoreUpdateHandler owner, AppInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(owner.activity, UpdateService.class);
		intent.putExtra("apk_url", info.getDownLoadUrl());
		owner.activity.startService(intent);
	}

}
