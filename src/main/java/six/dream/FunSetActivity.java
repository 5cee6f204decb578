/*
 * Shows and edits function settings: a notice toggle stored under notice_state, the download and
 * import paths, and a usage summary of external storage. onCreate creates the PrefsStore and wires
 * the views, then loadSettings fills them from preferences and, when external storage is mounted,
 * from CommonUtils size figures. The sdcard button opens a system file chooser.
 */
package six.dream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class FunSetActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Button backButton;
	private Button sdcardButton;
	private CheckBox noticeCheckBox;
	private TextView totalText;
	private TextView otherText;
	private TextView usableText;
	private TextView wallpaperText;
	private TextView downloadPathText;
	private TextView importPathText;
	private LinearLayout capacityLayout;
	private PrefsStore prefsStore;

	/**
	 * 初始化组件
	 */
	private void initViews() {
		this.backButton = (Button) findViewById(R.id.fun_set_back);
		this.noticeCheckBox = (CheckBox) findViewById(R.id.fun_set_notice_btn);
		this.sdcardButton = (Button) findViewById(R.id.fun_set_sdcard);
		this.downloadPathText = (TextView) findViewById(R.id.fun_set_download_path);
		this.importPathText = (TextView) findViewById(R.id.fun_set_import_path);
		this.totalText = (TextView) findViewById(R.id.fun_set_capacity_total);
		this.otherText = (TextView) findViewById(R.id.fun_set_capacity_other);
		this.wallpaperText = (TextView) findViewById(R.id.fun_set_capacity_wallpaper);
		this.usableText = (TextView) findViewById(R.id.fun_set_capacity_usable);
		this.capacityLayout = (LinearLayout) findViewById(R.id.fun_set_capacity);
		/* 按钮事件 */
		this.backButton.setOnClickListener(this);
		this.noticeCheckBox.setOnCheckedChangeListener(this);
		this.sdcardButton.setOnClickListener(this);
	}

	private void loadSettings() {
		// 提醒 - 默认为关闭
		boolean notice = this.prefsStore.getBoolean("notice_state",
				false);
		// Because initViews already attached the listener, setChecked(true) here fires
		// onCheckedChanged and writes the same value back.
		if (notice) {
			this.noticeCheckBox.setChecked(true);
		} else {
			this.noticeCheckBox.setChecked(false);
		}

		/* 下载存储路径 */
		this.downloadPathText.setText(this.prefsStore.getString(
				"download_path", PathConfig.downloadDir));

		/* 导入存储路径 */
		this.importPathText.setText(this.prefsStore.getString(
				"import_path", PathConfig.tmpDir));

		/* 存储容量 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The pattern has no required integer digit and at most two decimals, so 12.3456
			// prints as 12.35 and 0.5 as .5.
			DecimalFormat df = new DecimalFormat(".##");
			double total = CommonUtils.getTotalStorageMb();
			double usable = CommonUtils.getAvailableStorageMb();
			double wallpaper = CommonUtils.getCacheSizeMb();
			// Total is shown truncated to whole megabytes.
			this.totalText.setText(new StringBuilder().append((int) total)
					.toString());
			this.usableText.setText(df.format(usable));
			this.wallpaperText.setText(df.format(wallpaper));
			// Other usage is whatever is neither cache nor free: with 16000 total, 2000 cache and
			// 4000 free it shows 10000.
			this.otherText.setText(df.format((total - wallpaper) - usable));
			// The bar width is the used share of the screen width: (16000 - 4000) / 16000 = 0.75,
			// so on a 1080-pixel screen the bar is 810 pixels wide.
			int width = (int) (((total - usable) / total) * this
					.getWindowManager().getDefaultDisplay().getWidth());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			this.capacityLayout.setLayoutParams(params);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Saves each toggle immediately; nothing else is needed to persist the notice setting.
		this.prefsStore.putBoolean("notice_state", checked);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fun_set_back:
			finish();
			break;
		case R.id.fun_set_sdcard:
			/** 从sdcard中选择 */
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// Any type of openable content may be picked; request code 11 identifies the result.
			pickIntent.setType("*/*");
			pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(
						Intent.createChooser(pickIntent, "请选择一个要上传的文件"), 11);
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fun_set);
		this.prefsStore = new PrefsStore(this);
		initViews();
		loadSettings();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FunSetActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FunSetActivity");
		MobclickAgent.onResume(this);
	}
}
