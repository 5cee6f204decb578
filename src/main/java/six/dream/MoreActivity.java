/*
 * Builds the "more" tab: entries that open other screens, a user header showing the signed-in user
 * or a placeholder, an update check, a cache-clearing dialog and an exit dialog. Both dialogs are
 * inflated once in initViews, and their buttons, like the entries, all go to the one onClick
 * switch, which either starts an activity or runs an action. Clearing runs in ClearCacheTask,
 * which deletes files under PathConfig.appDir off the UI thread behind a progress dialog. The app
 * ends through the exit dialog or through two back presses within three seconds; both paths finish
 * and end the process.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import six.dream.custom.RoundAngleImageView;
import six.dream.model.User;
import six.dream.store.UserDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.util.BitmapUtils;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;
import six.dream.util.UpdateCheckTask;

public class MoreActivity extends Activity implements View.OnClickListener {

	// 退出时的标识
	public static int exitFlag = 0;
	// 推送信息
	private TextView msgCenterView;
	private TextView downloadManagerView;
	private TextView funSetView;
	private TextView clearCacheView;
	private TextView suggestView;
	private TextView helpView;
	private TextView aboutUsView;
	private TextView agreementView;

	private TextView checkUpdateView;

	private LinearLayout userLayout;
	private RoundAngleImageView userHeadView;
	private TextView userNameView;

	private Button quitButton;

	private ImageView msgNewTagView;

	/**
	 * Shared static user: onCreate copies it from SixdreamActivity, and onResume loads it from
	 * userRepository when it is still null.
	 */
	public static User currentUser;

	private PrefsStore preferences;

	private UserDao userRepository;

	private void initViews() {
		msgCenterView = (TextView) findViewById(R.id.more_msg_center);
		downloadManagerView = (TextView) findViewById(R.id.more_down_manager);
		funSetView = (TextView) findViewById(R.id.more_fun_set);
		clearCacheView = (TextView) findViewById(R.id.more_clear_cache);
		suggestView = (TextView) findViewById(R.id.more_suggest);
		helpView = (TextView) findViewById(R.id.more_help);
		aboutUsView = (TextView) findViewById(R.id.more_about_us);
		agreementView = (TextView) findViewById(R.id.more_agreement);

		quitButton = (Button) findViewById(R.id.more_quit);

		userLayout = (LinearLayout) findViewById(R.id.more_user_layout);
		userHeadView = (RoundAngleImageView) findViewById(R.id.more_user_head);
		userNameView = (TextView) findViewById(R.id.more_user_name);

		checkUpdateView = (TextView) findViewById(R.id.more_check_new_version);

		msgNewTagView = (ImageView) findViewById(R.id.more_msg_center_new_tag);

		// CENTER_CROP fills the avatar view without distortion, cropping whatever does not fit.
		userHeadView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		msgCenterView.setOnClickListener(this);
		downloadManagerView.setOnClickListener(this);
		funSetView.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		suggestView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		userLayout.setOnClickListener(this);

		checkUpdateView.setOnClickListener(this);

		/**************** initializing the clear cache dialog ****************/
		clearCacheDialog = new AlertDialog.Builder(this).create();
		clearCacheDialogView = LayoutInflater.from(this).inflate(
				R.layout.clear_cache, null);
		cacheSizeText = (TextView) clearCacheDialogView
				.findViewById(R.id.clear_cache_text);
		clearCloseView = (ImageView) clearCacheDialogView
				.findViewById(R.id.clear_cache_close);
		clearYesButton = (TextView) clearCacheDialogView
				.findViewById(R.id.clear_cache_yes);
		clearNoButton = (TextView) clearCacheDialogView
				.findViewById(R.id.clear_cache_no);

		clearYesButton.setOnClickListener(this);
		clearNoButton.setOnClickListener(this);
		clearCloseView.setOnClickListener(this);

		// The exit dialog. Both dialogs are built once and
		// reused, and their buttons route to this activity's onClick.
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialogView = LayoutInflater.from(this).inflate(
				R.layout.exist_dialog, null);
		exitText = (TextView) exitDialogView.findViewById(R.id.exist_text);
		exitCloseView = (ImageView) exitDialogView
				.findViewById(R.id.exist_close);
		exitYesButton = (TextView) exitDialogView.findViewById(R.id.exist_yes);
		exitNoButton = (TextView) exitDialogView.findViewById(R.id.exist_no);

		exitYesButton.setOnClickListener(this);
		exitNoButton.setOnClickListener(this);
		exitCloseView.setOnClickListener(this);
	}

	/***************************** app检查更新开始 *******************************/
		boolean checkingUpdate = false;
		ProgressDialog progressDialog;

		/**
		 * Shows a progress dialog that touches outside do not close, routes its key events to
		 * keyListener, and hands it to UpdateCheckTask along with handler.
		 */
		private void checkUpdate() {
			checkingUpdate = false;
			progressDialog = new ProgressDialog(MoreActivity.this);
	        progressDialog.setTitle("提示");
	        progressDialog.setMessage("正在检测，请稍等···");
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.setOnKeyListener(keyListener);
	        progressDialog.show();
	        new UpdateCheckTask().execute(MoreActivity.this, handler, progressDialog);
		}

		/**
		 * The update check reports back through MoreUpdateHandler, which also gets
		 * ClearCacheTask's failure message.
		 */
		private Handler handler = new MoreUpdateHandler(this);
		private DialogInterface.OnKeyListener keyListener = new MoreUpdateKeyListener(this);

	/***************************** app检查更新结束 *******************************/

	/***************************** 清除缓存开始 *********************************/
		private AlertDialog clearCacheDialog;
		private TextView cacheSizeText;
		private TextView clearYesButton;
		private TextView clearNoButton;
		private ImageView clearCloseView;
		private View clearCacheDialogView;

		/**
		 * Deletes every file below directory, descending into subdirectories, but keeps the
		 * directories: for appDir/a.jpg and appDir/sub/b.jpg both files go and appDir/sub stays.
		 * If listFiles returns null because the path is not a readable directory, the loop throws
		 * and ClearCacheTask's catch handles it.
		 */
		private void deleteRecursively(File directory)// 清空缓存，递归删除
		{
			for (File child : directory.listFiles()) {
				if (child.isFile()) {
					child.delete();
				} else {
					deleteRecursively(child);// 递归删除子目录中的文件
				}
			}
		}

		class ClearCacheTask extends AsyncTask<Object, Integer, String> {

			private File targetDir;
			private ProgressDialog progressDialog;

			private ClearCacheTask() {

			}

			protected void onPreExecute() {
				progressDialog = new ProgressDialog(MoreActivity.this);
				progressDialog.setMessage("正在清理,请稍等…");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}

			/**
			 * Runs on a worker thread. An exception is caught here and sent to handler as message
			 * 3, so the task still completes normally and onPostExecute runs; onCancelled runs
			 * only when the task is cancelled.
			 */
			protected String doInBackground(Object... params) {
				try {
					targetDir = new File(PathConfig.appDir);
					deleteRecursively(targetDir);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
				return null;
			}

			protected void onPostExecute(String pathStr) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(MoreActivity.this, "清理完成", Toast.LENGTH_SHORT)
						.show();
				// Closes the confirm dialog once the progress dialog is gone.
				dismissDialogs();
			}

			protected void onCancelled() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(MoreActivity.this, "清理时异常！",
						Toast.LENGTH_SHORT).show();
				dismissDialogs();
			}
		}

		ClearCacheTask clearCacheTask;

		/**
		 * Closes whichever of the two shared dialogs is open, and does nothing when neither is;
		 * the buttons of both dialogs and both task outcomes end here.
		 */
		private void dismissDialogs() {
			if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
				clearCacheDialog.dismiss();
			}
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.dismiss();
			}
		}

		/**
		 * finish alone would close only this activity; System.exit(0) then ends the whole process.
		 */
		private void exitApp() {
			dismissDialogs();
			exitFlag = 0;
			finish();
			System.exit(0);
		}

		/**
		 * currentUser decides the target: null opens the login screen, otherwise the user info
		 * screen opens with "path" set to 0.
		 */
		private void openUserPage() {
			Intent intent = null;
			if (currentUser == null) {
				// 还没有登录
				intent = new Intent(MoreActivity.this, LoginActivity.class);
			} else {
				// 用户已经登录
				intent = new Intent(MoreActivity.this, UserInfoActivity.class);
				intent.putExtra("path", 0);
			}
			startActivity(intent);
		}

		public void showCacheDialog() {
			// The size is truncated, not rounded, for display: 1234.7 KB shows as 1234 KB.
			double cacheSize = CommonUtils.getCacheSizeKb();
			cacheSizeText.setText("您当前的缓存文件大小是：" + (int) cacheSize + " KB,是否清理？");
			clearCacheDialog.show();
			// setContentView comes after show because an AlertDialog installs its default content
			// when first shown, which would replace a layout set earlier.
			clearCacheDialog.setContentView(clearCacheDialogView);

			Window dialogWindow = clearCacheDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			// The dialog is 50 px narrower than the screen, e.g. 670 px on a 720 px display.
			params.width = this.getWindowManager().getDefaultDisplay().getWidth() - 50;
			dialogWindow.setAttributes(params);

		}

		private AlertDialog exitDialog;
		private TextView exitText;
		private TextView exitYesButton;
		private TextView exitNoButton;
		private ImageView exitCloseView;
		private View exitDialogView;

		public void showExitDialog() {
			exitText.setText("确定退出喜丁阅图？");
			// Same show-then-setContentView order and width rule as showCacheDialog.
			exitDialog.show();
			exitDialog.setContentView(exitDialogView);

			Window dialogWindow = exitDialog.getWindow();
			WindowManager.LayoutParams params = dialogWindow.getAttributes();
			params.width = this.getWindowManager().getDefaultDisplay()
					.getWidth() - 50;
			dialogWindow.setAttributes(params);
		}

	/***************************** 清除缓存结束 *********************************/

		/**
		 * 退出
		 * 
		 */
		private long lastBackPressTime = 0;

		/**
		 * MainActivity forwards only back key releases here, hence the ACTION_UP test. A release
		 * more than 3000 ms after the previous recorded one shows a hint and records the time;
		 * lastBackPressTime starts at 0, so the first press always lands there. Example: releases
		 * at 10,000 and 12,000 ms are 2,000 apart, so the second exits; a second release at 14,000
		 * would only show the hint again.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 继续监听下一个事件
			boolean result = true;
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& event.getAction() == KeyEvent.ACTION_UP) {
				if (System.currentTimeMillis() - lastBackPressTime > 3000) {
					Toast.makeText(MoreActivity.this, "再按一次返回键退出",
							Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
					return result;
				} else {
					// Exiting this way also empties the "msg_msg" preference, which the exit
					// dialog path does not.
					new PrefsStore(this, PathConfig.prefsName).putString(
							"msg_msg", "");
					MoreActivity.exitFlag = 0;
					finish();
					System.exit(0);
				}
			}
			// Other keys and repeated back events fall through to the default handling.
			result = super.onKeyDown(keyCode, event);
			return result;
		}

	/**
	 * Entries that open a screen only set intent, which is started once after the switch; dialog
	 * buttons and actions run directly and leave intent null.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.more_user_layout:
			openUserPage();
			break;
		case R.id.more_msg_center:
			intent = new Intent(this, MsgCenterActivity.class);
			break;
		case R.id.more_down_manager:
			intent = new Intent(this, DownLoadManagerActivity.class);
			break;
		case R.id.more_check_new_version:
			checkUpdate();
			break;
		case R.id.more_fun_set:
			intent = new Intent(this, FunSetActivity.class);
			break;
		case R.id.more_clear_cache:
			showCacheDialog();
			break;
		case R.id.more_suggest:
			intent = new Intent(this, SuggestActivity.class);
			break;
		case R.id.more_about_us:
			intent = new Intent(this, AboutUsActivity.class);
			break;
		case R.id.more_help:
			intent = new Intent(this, HelpActivity.class);
			break;
		case R.id.more_agreement:
			intent = new Intent(this, AgreementActivity.class);
			break;
		case R.id.more_quit:
			showExitDialog();
			break;

		case R.id.clear_cache_yes:
			// A new task is made for each confirm because an AsyncTask instance can be executed
			// only once.
			clearCacheTask = new ClearCacheTask();
			clearCacheTask.execute();
			break;
		case R.id.clear_cache_no:
			dismissDialogs();
			break;
		case R.id.clear_cache_close:
			dismissDialogs();
			break;
		case R.id.exist_yes:
			exitApp();
			break;
		case R.id.exist_no:
			dismissDialogs();
			break;
		case R.id.exist_close:
			dismissDialogs();
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		preferences = new PrefsStore(this);
		// Copied on every create; if SixdreamActivity has no user, onResume tries the account
		// saved under "user_account".
		currentUser = SixdreamActivity.currentUser;
		userRepository = new SqliteUserDao(this);

		initViews();
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.d("ondestory", " more 销毁了");
	}

	public void onPause() {
		super.onPause();
		// The page end here pairs with the page start in onResume under the same name.
		MobclickAgent.onPageEnd("MoreActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreActivity");
		MobclickAgent.onResume(this);
		// A user already in memory is shown as it is; otherwise loadUser is tried with the saved
		// account, and the placeholder head and 未登录 are shown if it returns null.
		if (currentUser != null) {
			userHeadView.setImageBitmap(currentUser.getHead());
			userNameView.setText(currentUser.getUserName());
		} else {
			currentUser = userRepository.loadUser(preferences.getString(
					"user_account", ""));
			if (currentUser == null) {
				userHeadView.setImageBitmap(BitmapUtils.decodeResource(this,
						R.drawable.head_empty));
				userNameView.setText("未登录");
			} else {
				userHeadView.setImageBitmap(currentUser.getHead());
				userNameView.setText(currentUser.getUserName());
			}
		}
		// Read on each resume, so the tag follows PathConfig.hasNewMessage as it stands when this
		// tab comes back.
		if (PathConfig.hasNewMessage) {
			msgNewTagView.setVisibility(View.VISIBLE);
		} else {
			msgNewTagView.setVisibility(View.GONE);
		}
	}
}
