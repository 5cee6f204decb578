/*
 * Shows an about screen with app and device details. onCreate sets the layout and then calls
 * initViews, which binds the views, routes both buttons to onClick and fills in the text fields.
 * The back button closes the screen. The site button opens AppConfig.officialSiteUrl in whatever
 * app handles an ACTION_VIEW intent. onResume and onPause report page start and end to
 * MobclickAgent.
 */
package six.dream;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import six.dream.util.AppConfig;

public class AboutUsActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private Button officialNetButton;
	private TextView versionView;
	private TextView emailView;
	private TextView memoryView;
	private TextView screenSizeView;

	public void initViews() {
		backButton = (Button) findViewById(R.id.about_us_back);
		officialNetButton = (Button) findViewById(R.id.about_us_official_net);
		versionView = (TextView) findViewById(R.id.about_us_version);
		emailView = (TextView) findViewById(R.id.about_us_email);
		memoryView = (TextView) findViewById(R.id.about_us_memory);
		screenSizeView = (TextView) findViewById(R.id.about_us_screen_size);

		// add listeners
		backButton.setOnClickListener(this);
		officialNetButton.setOnClickListener(this);

		// change view content
		PackageManager pm = this.getPackageManager();
		try {
			String version = pm.getPackageInfo("six.dream", 0).versionName;
			versionView.setText("版本：" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		emailView.setText(AppConfig.supportEmail);
		memoryView.setText("内存情况：");
		// Width and height of the default display are joined with "*", giving for example
		// "屏幕大小：1080*1920".
		screenSizeView.setText("屏幕大小：" + this.getWindowManager().getDefaultDisplay().getWidth() + "*"
				+ this.getWindowManager().getDefaultDisplay().getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us_back:
			finish();
			break;
		case R.id.about_us_official_net:
			Uri uri = Uri.parse(AppConfig.officialSiteUrl);
			Intent toOfficial = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(toOfficial);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so that the start
		// and end of each visit pair up.
		MobclickAgent.onPageStart("AboutUsActivity");
		MobclickAgent.onResume(this);
	}
}
