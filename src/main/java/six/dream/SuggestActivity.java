/*
 * Lets the user type feedback and send it to a remote service, showing a progress dialog while a
 * background task posts it. A reply of exactly "SUCCESS" counts as sent and clears the input, and
 * anything else shows a failure toast. Pressing the search key on the dialog sets a cancelled flag
 * that turns the outcome into a failure, though the request itself keeps running. Page and session
 * events go to MobclickAgent analytics in onResume and onPause.
 */
package six.dream;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;

/**
 * 意见反馈
 */
public class SuggestActivity extends Activity implements View.OnClickListener {
	/**
	 * 返回按钮
	 */
	private Button backButton;
	/**
	 * 发送按钮
	 */
	private Button sendButton;
	/**
	 * 反馈信息输入框
	 */
	private EditText messageEdit;
	/**
	 * 数据源
	 */
	private UserService suggestService;
	/**
	 * 加载状态提示对话框
	 */
	ProgressDialog progressDialog;
	/**
	 * 取消
	 */
	boolean cancelled = false;

	/**
	 * 初始化View
	 */
	private void initView() {
		backButton = (Button) findViewById(R.id.suggest_back);
		sendButton = (Button) findViewById(R.id.suggest_send);
		messageEdit = (EditText) findViewById(R.id.suggest_msg);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	/**
	 * 验证反馈信息非空,并发送信息
	 */
	private void submitSuggestion() {
		// Trimming makes a message of only spaces count as empty and be rejected.
		String message = messageEdit.getText().toString().trim();
		if ("".equals(message)) {
			Toast.makeText(this, "请输入要反馈的信息", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在发送，请稍等···");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnKeyListener(keyListener);
			progressDialog.show();
			// Reset for each submission so a cancel from an earlier send does not mark this one as
			// failed.
			cancelled = false;
			// The dialog travels as a task parameter so the task can dismiss it when the reply
			// arrives.
			new SubmitSuggestTask().execute(progressDialog, message);
		}
	}

	/**
	 * 异步提交反馈信息
	 * 
	 */
	private class SubmitSuggestTask extends AsyncTask<Object, Integer, String> {
		ProgressDialog dialog;

		@Override
		protected String doInBackground(Object... object) {
			dialog = (ProgressDialog) object[0];
			String message = (String) object[1];
			return suggestService.sendFeedback(message);
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog may already be gone after a search-key cancel, hence the showing check.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Failure covers a cancel, a null reply and any reply other than the exact string
			// SUCCESS.
			if (cancelled || result == null || !result.equals("SUCCESS")) {
				Toast.makeText(SuggestActivity.this, "发送失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(SuggestActivity.this, "发送成功", Toast.LENGTH_SHORT)
						.show();
				messageEdit.setText("");
			}
		}
	}

	/**
	 * 对话框监听
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only a search-key press is handled here. Other keys return false and get the
			// dialog's default handling.
			if (keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				cancelled = true;
				dialog.dismiss();
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggest_back:
			finish();
			break;
		case R.id.suggest_send:
			submitSuggestion();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.suggest);
		suggestService = new UserRemoteSource();
		initView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart so the two events pair up.
		MobclickAgent.onPageEnd("SuggestActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SuggestActivity");
		MobclickAgent.onResume(this);
	}
}
