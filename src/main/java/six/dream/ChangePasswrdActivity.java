/*
 * Lets a signed-in user set a new password. Two fields are checked when they lose focus and again
 * on submit. A matching pair is sent by ChangePasswordTask together with the password kept in
 * PrefsStore under "user_password". On success the stored value is replaced with the new one and
 * the screen closes. userService and preferences are created in onCreate and must exist before the
 * task runs.
 */
package six.dream;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;
import six.dream.model.User;
import six.dream.util.PrefsStore;

// change user's password
public class ChangePasswrdActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	private Button backButton;
	private Button submitButton;
	private EditText passwordInput;
	private EditText confirmInput;
	private UserService userService;
	private PrefsStore preferences;

	private void initViews() {
		backButton = (Button) findViewById(R.id.change_pwd_back);
		submitButton = (Button) findViewById(R.id.change_pwd_submit);
		passwordInput = (EditText) findViewById(R.id.change_pwd_password);
		confirmInput = (EditText) findViewById(R.id.change_pwd_password_2);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		passwordInput.setOnFocusChangeListener(this);
		confirmInput.setOnFocusChangeListener(this);
	}

	// /////////////////////////
	// / widget validates
	// /////////////////////////
	private boolean validateInput() {
		// Checks only that each field is non-empty after trimming. The password field is checked
		// first, so only the first empty field gets a toast and focus.
		boolean ok = false;
		if ("".equals(passwordInput.getText().toString().trim())) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			passwordInput.setFocusable(true);
			passwordInput.requestFocus();
		} else if ("".equals(confirmInput.getText().toString().trim())) {
			Toast.makeText(this, "请确认密码！", Toast.LENGTH_SHORT).show();
			confirmInput.setFocusable(true);
			confirmInput.requestFocus();
		} else {
			ok = true;
		}
		return ok;
	}

	// //////////////////////////////////////////
	// / behaviors
	// //////////////////////////////////////////
	// update user's password
	public void submitNewPassword() {
		if (validateInput()) {
			String password = passwordInput.getText().toString().trim();
			String confirm = confirmInput.getText().toString().trim();

			// Equality is tested on the trimmed values, so "abc " and "abc" count as the same
			// password.
			if (!password.equals(confirm)) {
				Toast.makeText(this, "输入的密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				confirmInput.requestFocus();
			} else {
				// The dialog cannot be dismissed by touching outside it. It is handed to the task
				// so it can be closed when the request ends.
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setTitle("提示");
				progressDialog.setMessage("正在提交,请稍等…");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				// Parameter order matters: the task casts index 0 to the password and index 1 to
				// the dialog.
				new ChangePasswordTask().execute(password, progressDialog);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd_back:
			finish();
			break;
		case R.id.change_pwd_submit:
			submitNewPassword();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		// init user service
		userService = new UserRemoteSource();
		preferences = new PrefsStore(this);

		// init layout
		initViews();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A mismatch warning is shown only when a field loses focus and the other field is already
		// filled. This keeps the first field from warning before the second has been typed.
		if (!hasFocus) {
			if (v == passwordInput) {
				if (!("".equals(confirmInput.getText().toString().trim())) && !((passwordInput.getText().toString().trim()).equals(confirmInput
						.getText().toString().trim()))) {
					Toast.makeText(this, "输入的密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				}
			} else if (v == confirmInput) {
				if (!("".equals(passwordInput.getText().toString().trim())) && !((passwordInput.getText().toString().trim()).equals(confirmInput
						.getText().toString().trim()))) {
					Toast.makeText(this, "输入的密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePasswrdActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangePasswrdActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Sends the update off the UI thread and handles the result back on it. It keeps the new
	 * password so the stored copy can be replaced only after the update succeeds.
	 */
	private class ChangePasswordTask extends AsyncTask<Object, Integer, User> {
		private String password;
		private String storedPassword;
		private ProgressDialog progressDialog;

		@Override
		protected User doInBackground(Object... params) {
			password = (String) params[0];
			// The currently stored password is read here, before the update, and sent with the new
			// one. If nothing is stored, an empty string is sent.
			storedPassword = preferences.getString("user_password", "");
			progressDialog = (ProgressDialog) params[1];
			return userService.updatePassword(password, storedPassword);
		}

		@Override
		protected void onPostExecute(User response) {
			progressDialog.dismiss();
			// A null result is treated as a network failure. A status of -1 shows the message from
			// the response. Any other status saves the new password locally and finishes the
			// activity.
			if (null == response) {
				Toast.makeText(ChangePasswrdActivity.this, "网络异常，注册失败！", Toast.LENGTH_SHORT).show();
			} else if (-1 == response.getStatus()) {
				Toast.makeText(ChangePasswrdActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
			} else {
				preferences.putString("user_password", password);
				Toast.makeText(ChangePasswrdActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
				ChangePasswrdActivity.this.finish();
			}
		}
	}
}
