/*
 * Base activity for screens in this package: onCreate sets context to the activity and opens a
 * PrefsStore before calling the subclass's initLayout, then shows a toast when no network is
 * available and runs the cache check. Clicks on views that register it as their listener go to
 * widgetClick, and pause and resume are reported to Umeng analytics.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import six.dream.util.CommonUtils;
import six.dream.util.PrefsStore;

public abstract class InitActivity extends Activity implements
		View.OnClickListener {

	public Context context;
	public PrefsStore dataStore;
	public Activity activity;

	public void checkNetwork() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this.context,
					"网络连接异常，图片无法显示！",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void initServices() {
		CommonUtils.checkCacheSize(this);
	}

	public abstract void initLayout();
	public abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before initLayout because subclasses use context while building their views.
		this.context = this;
	
		this.dataStore = new PrefsStore(this.context);
		
		initLayout();
		checkNetwork();
		initServices();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
