/*
 * Hands web view downloads to another app. Any http or https URL is opened with a view intent;
 * other URLs and null are ignored.
 */
package six.dream;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class WebDownloadListener implements DownloadListener {

	final WebActivity owner;

	WebDownloadListener(WebActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

}
