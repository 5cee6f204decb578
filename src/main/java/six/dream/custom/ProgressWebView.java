/*
 * A WebView that overlays a 3 px horizontal progress bar on its top edge and keeps every
 * navigation inside itself. The chrome client drives the bar from page load progress.
 * onScrollChanged moves the bar with the scroll offset so it stays at the top of the visible area.
 */
package six.dream.custom;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 加载进度条
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params place the bar at (0, 0) with full width, and onScrollChanged
		// relies on the params being of this type for its cast.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				3, 0, 0));
		addView(progressBar);

		setWebChromeClient(new ProgressChromeClient());
		
		setWebViewClient(new TrustingWebViewClient());
	}

	@Override
	protected void onScrollChanged(int offsetHorizontal, int offsetVertical,
			int oldOffsetHorizontal, int oldOffsetVertical) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar
				.getLayoutParams();
		layoutParams.x = offsetHorizontal;
		layoutParams.y = offsetVertical;
		progressBar.setLayoutParams(layoutParams);
		super.onScrollChanged(offsetHorizontal, offsetVertical,
				oldOffsetHorizontal, oldOffsetVertical);
	}

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again, so the next page load
			// brings it back.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}
	
	public class TrustingWebViewClient extends WebViewClient {
		@Override
		public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
			// Cancelling makes the WebView abort the load whenever the certificate check reports
			// an error.
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Every link is loaded in this same WebView, and returning true stops the default
			// handling.
			webview.loadUrl(url);
			return true;
		}
	}
	

}
