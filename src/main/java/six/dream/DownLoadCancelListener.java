/*
 * Resets the download manager's browsing to its root folder when a dialog is cancelled, listing
 * only entries that pass the owner's folder filter and clearing the saved position stack.
 */
package six.dream;

import android.content.DialogInterface;

class DownLoadCancelListener implements DialogInterface.OnCancelListener {

	final DownLoadManagerActivity owner;

	DownLoadCancelListener(DownLoadManagerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// If the root folder no longer exists, nothing is reset and the current folder and listing
		// stay as they were.
		if (owner.rootDir.exists()) {
			owner.currentDir = owner.rootDir;
			owner.currentFiles = owner.rootDir
					.listFiles(owner.dirFilter);

			owner.positionStack.clear();
		}
	}

}
