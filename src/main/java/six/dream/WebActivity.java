/*
 * In-app browser that loads the url extra into a ProgressWebView with JavaScript enabled and shows
 * the name extra as a shortened title. Types 2 and 3 also show a share button. Type 2 receives the
 * image as bytes in the intent and writes it to a PNG at once. Type 3 saves the image through
 * saveImageTask on a new thread and keeps the share button unclickable meanwhile. Back first steps
 * back through web history, and title-bar clicks go through widgetClick.
 */
package six.dream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import six.dream.custom.ProgressWebView;
import six.dream.util.CommonUtils;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

/**
 * 公用的内建浏览器
 */
public class WebActivity extends InitActivity {
	private ProgressWebView webView;
	private TextView titleText;
	private Button backButton;
	LinearLayout rightLayout;
	private String url, summary, name;
	/**
	 * Path of the saved PNG, set by saveBitmap and passed to the share call.
	 */
	String filePath;
	private Bitmap bitmap;
	private WebSettings settings;
	private int type = -1;
	String imgUri = "";
	/**
	 * Built with this activity and run on its own thread for type 3.
	 */
	public Runnable saveImageTask = new WebShareImageTask(this);
	Handler handler = new WebHandler(this);

	private void bindViews() {
		webView = (ProgressWebView) findViewById(R.id.common_webview);
		titleText = (TextView) findViewById(R.id.include_title_text);
		backButton = (Button) findViewById(R.id.include_title_back);
		rightLayout = (LinearLayout) findViewById(R.id.include_title_right);
		backButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	private void initData() {
		url = getIntent().getStringExtra("url");
		name = getIntent().getStringExtra("name");
		type = getIntent().getIntExtra("type", -1);

		if (2 == type) {// 图片随Intent传入
			rightLayout.setVisibility(View.VISIBLE);
			summary = getIntent().getStringExtra("summary");
			imgUri = getIntent().getStringExtra("imgUri");
			byte[] bytes = getIntent().getByteArrayExtra("bitmap");
			// Decoded and saved right away, so filePath is set before the share button can be
			// tapped.
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			saveBitmap(bitmap);
		} else if (3 == type) {// 图片在后台线程中处理
			rightLayout.setVisibility(View.VISIBLE);
			summary = getIntent().getStringExtra("summary");
			imgUri = getIntent().getStringExtra("imgUri");
			new Thread(saveImageTask).start();
			// Disabled while the background task prepares the image.
			rightLayout.setClickable(false);
		}

		// widgetClick passes this activity field to shareApp.
		super.activity = this;
		// Names longer than six characters are cut: a nine-character name shows its first six
		// characters plus "...".
		if (name != null && name.length() > 6) {
			titleText.setText(new StringBuilder(name.substring(0, 6)).append(
					"...").toString());
		} else {
			titleText.setText(name);
		}

		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setDownloadListener(new WebDownloadListener(this));
		webView.loadUrl(url);
	}

	@Override
	public void initLayout() {
		setContentView(R.layout.commom_web);
		bindViews();
		initData();
	}

	/**
	 * 保存图片到本地文件
	 * 
	 * @param mBitmap
	 */
	public void saveBitmap(Bitmap mBitmap) {
		FileUtils.createDirs(PathConfig.webshareDir);
		// The name comes from the current time in milliseconds, so each save writes a new file in
		// webshareDir.
		String fileName = System.currentTimeMillis() + ".png";
		File file = FileUtils.getFile(PathConfig.webshareDir, fileName);
		// Set before writing, so it holds the path even if the write then fails.
		filePath = file.getPath();

		try {
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; only when there is none does the activity
		// handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.include_title_right:
			// summary is set only for types 2 and 3, the types that make this button visible, and
			// is cut to 60 characters before sharing.
			if (summary.length() > 60) {
				summary = summary.substring(0, 60);
			}
			CommonUtils.shareApp(url, imgUri, filePath, name, summary, activity);
			break;
		}
	}
}
