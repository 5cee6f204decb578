/*
 * A background job for WebActivity. It downloads the page's image into the web share folder and
 * then signals the activity's handler. It reads owner.imgUri and writes owner.filePath, so imgUri
 * must be set before the job runs.
 */
package six.dream;

import java.io.File;

import six.dream.util.BitmapLoader;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

class WebShareImageTask implements Runnable {

	final WebActivity owner;

	WebShareImageTask(WebActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The folder is created first so that the download has a directory to write into.
		FileUtils.createDirs(PathConfig.webshareDir);
		// The file name is the current time in milliseconds plus ".png".
		String filename = System.currentTimeMillis() + ".png";
		File file = FileUtils.getFile(PathConfig.webshareDir, filename);
		BitmapLoader.downloadFile(owner.imgUri, file);
		// filePath is set before message 1 is sent, so the handler sees the saved file.
		owner.filePath = file.getPath();
		owner.handler.sendEmptyMessage(1);
	}

}
