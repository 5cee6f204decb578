/*
 * Lets a user ask for a forgotten password by email. The address is typed as a local part plus a
 * domain suffix, which can also be picked from a dialog list. submitForm joins and validates the
 * two parts, shows a progress dialog and runs RetrievePasswordTask, which calls
 * UserService.findPassword off the main thread and reports the outcome in a toast.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;
import six.dream.model.User;
import six.dream.util.CommonUtils;

public class ForgetPasswordActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backButton;
	private Button submitButton;
	private Button spinnerButton;
	private EditText mailEdit;
	private EditText suffixEdit;
	private TextView atSignText;
	private ListView suffixList;
	private AlertDialog suffixDialog;
	private ProgressDialog progressDialog;
	private UserService userService;

	private void initViews() {
		this.backButton = (Button) findViewById(R.id.forget_password_back);
		this.submitButton = (Button) findViewById(R.id.forget_password_submit);
		this.mailEdit = (EditText) findViewById(R.id.forget_password_mail);
		this.spinnerButton = (Button) findViewById(R.id.forget_password_spinner);
		this.suffixEdit = (EditText) findViewById(R.id.forget_password_suffix);
		this.atSignText = (TextView) findViewById(R.id.forget_password_bs);
		this.atSignText.setText("@");

		// The suffix dialog is built once from CommonUtils.getEmailList and reused; onItemClick
		// reads the same list by position, so both must keep the same order.
		this.suffixList = CommonUtils.createListView(this, 222);
		this.suffixDialog = CommonUtils.createChoiceDialog(this,
				this.suffixList, CommonUtils.getEmailList(this));
		this.suffixList.setOnItemClickListener(this);
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.spinnerButton.setOnClickListener(this);
	}

	private void submitForm() {
		String mail = this.mailEdit.getText().toString().trim();
		String suffix = this.suffixEdit.getText().toString().trim();
		String addr = mail + "@" + suffix;
		addr = addr.replace(" ", "");
		if ("".equals(this.mailEdit.getText().toString().trim())) {
			Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
		} else if (!CommonUtils.isValidEmail(addr)) {
			Toast.makeText(this, "邮箱输入错误，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog cannot be dismissed by touching outside it; it is closed in onPostExecute
			// or onDestroy.
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setMessage("正在提交,请稍等…");
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.show();
			new RetrievePasswordTask().execute(addr);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.forget_password_back:
			finish();
			break;
		case R.id.forget_password_spinner:
			if (!suffixDialog.isShowing()) {
				suffixDialog.show();
			}
			break;
		case R.id.forget_password_submit:
			submitForm();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		this.userService = new UserRemoteSource();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still open when the activity ends before the task has
		// finished, so it does not outlive the activity window.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only reacts to the suffix list; the picked entry replaces whatever suffix was typed.
		if (parent.getId() == this.suffixList.getId()) {
			this.suffixDialog.dismiss();
			CharSequence selected = CommonUtils.getEmailList(this).get(position);
			this.suffixEdit.setText(selected);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPasswordActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * 获取密码
	 */
	private class RetrievePasswordTask extends AsyncTask<Object, Integer, User> {

		@Override
		protected User doInBackground(Object... params) {
			String addr = (String) params[0];
			// Runs on a background thread; params[0] must be the address string passed to execute.
			return ForgetPasswordActivity.this.userService
					.findPassword(addr);
		}

		@Override
		protected void onPostExecute(User user) {
			// The progress dialog is closed first, whatever the result.
			if (ForgetPasswordActivity.this.progressDialog != null
					&& ForgetPasswordActivity.this.progressDialog.isShowing()) {
				ForgetPasswordActivity.this.progressDialog.dismiss();
			}
			// A null user means the request failed; status -1 means the server refused and its own
			// message is shown; any other status counts as success and clears the local-part
			// field.
			if (user == null) {
				Toast.makeText(ForgetPasswordActivity.this, "网络请求失败",
						Toast.LENGTH_SHORT).show();
			} else if (-1 == user.getStatus()) {
				Toast.makeText(ForgetPasswordActivity.this, user.getMessage(),
						Toast.LENGTH_SHORT).show();
			} else {
				ForgetPasswordActivity.this.mailEdit.setText("");
				Toast.makeText(ForgetPasswordActivity.this, "找回成功,请进入到您的邮箱查看密码！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
