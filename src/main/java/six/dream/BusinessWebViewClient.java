/*
 * WebViewClient for BusinessActivity that keeps link navigation inside the same WebView instead of
 * handing URLs to an external browser.
 */
package six.dream;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BusinessWebViewClient extends WebViewClient {
	final BusinessActivity activity;
	BusinessWebViewClient(BusinessActivity activity){
		this.activity=activity;
	}
	/**
	 * 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	 * 
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true tells the WebView the URL was handled here, since loadUrl above has
		// already started it.
		return true;
	}
	
}
