/*
 * Hosts a WebView that opens a fixed page with JavaScript enabled and a native bridge object
 * exposed to it. The back key walks back through the page history before the screen is closed, and
 * the back button closes it at once. Page visits are reported to MobclickAgent.
 */
package six.dream;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

// embed a webview
public class BusinessActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private WebView webView;
	private Handler handler = new Handler();

	public void initViews() {
		backButton = (Button) findViewById(R.id.business_back);
		backButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.business_webview);
		// JavaScript must be on for page scripts to reach the bridge object added on the next
		// line.
		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in loaded pages can call this BusinessJavascriptInterface through the global
		// name "sixdream".
		webView.addJavascriptInterface(new BusinessJavascriptInterface(this), "sixdream");
		webView.setWebViewClient(new BusinessWebViewClient(this));
		webView.loadUrl("http://www.baidu.com");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, the back key only steps back one page and the event is
		// consumed. Once history is empty, the default handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BusinessActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BusinessActivity");
		MobclickAgent.onResume(this);
	}
}
