/*
 * Collects an email address and password, checks them on the UI thread, then logs in on a
 * background task that also downloads the user's avatar. On success, onPostExecute saves the
 * account and password to prefs and saves the user locally. It then puts the user in static fields
 * here and on MoreActivity, sets the token on PathConfig, opens UserInfoActivity and closes. The
 * suffix field can be typed in, or filled by picking a row in the dialog built in initViews, which
 * routes through onItemClick. onResume and onPause report page start and end to the analytics
 * agent.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;
import six.dream.store.UserDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.model.User;
import six.dream.util.BitmapUtils;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class LoginActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so both stay set after this activity finishes; currentActivity is set in onCreate,
	 * and currentUser is set only after a successful login.
	 */
	public static Activity currentActivity;
	public static User currentUser;
	private EditText accountInput;
	private EditText passwordInput;
	private EditText suffixInput;
	private Button loginButton;
	private Button registerButton;
	private TextView forgetView;
	private Button backButton;
	private Button spinnerButton;
	private TextView suffixLabel;
	private ListView suffixList;
	private AlertDialog suffixDialog;
	private Context context;
	private UserService userService;
	private UserDao userStore;
	private ProgressDialog progressDialog;
	private PrefsStore prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Kept as a field because the inner task and the listeners need a Context after onCreate
		// returns.
		context = this;
		currentActivity = this;
		userService = new UserRemoteSource();
		userStore = new SqliteUserDao(this.context);
		prefs = new PrefsStore(this.context);
		initViews();
	}

	public void initViews() {
		accountInput = (EditText) findViewById(R.id.login_account);
		passwordInput = (EditText) findViewById(R.id.login_password);
		loginButton = (Button) findViewById(R.id.login_login);
		registerButton = (Button) findViewById(R.id.login_regist);
		forgetView = (TextView) findViewById(R.id.login_forget);
		backButton = (Button) findViewById(R.id.login_back);
		spinnerButton = (Button) findViewById(R.id.login_spinner);
		suffixInput = (EditText) findViewById(R.id.login_suffix);
		suffixLabel = (TextView) findViewById(R.id.login_bs);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		spinnerButton.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在登录,请稍等…");
		progressDialog.setCanceledOnTouchOutside(false);
		suffixLabel.setText("@");
		// The same list is the dialog's content and the source of item clicks; onItemClick tells
		// its clicks apart by this list's id.
		suffixList = CommonUtils.createListView(context, 222);
		suffixDialog = CommonUtils.createChoiceDialog(context, suffixList,
				CommonUtils.getEmailList(context));
		suffixList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_spinner:
			if (!suffixDialog.isShowing()) {
				suffixDialog.show();
			}
			break;
		case R.id.login_login:
			attemptLogin();
			break;
		case R.id.login_regist:
			openRegistration();
			break;
		case R.id.login_forget:
			openForgetPassword();
			break;
		default:
			break;
		}
	}

	private void attemptLogin() {
		String account = accountInput.getText().toString().trim();
		String suffix = suffixInput.getText().toString().trim();
		String email = account + "@" + suffix;
		if ("".equals(account)) {
			Toast.makeText(this, "请输入登录邮箱", Toast.LENGTH_SHORT).show();
			accountInput.setFocusable(true);
			accountInput.requestFocus();
		} else {
			if ("".equals(suffix)) {
				Toast.makeText(this, "邮箱后缀不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (!CommonUtils.isValidEmail(email)) {
					Toast.makeText(this, "邮箱输入错误，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					String password = passwordInput.getText().toString().trim();
					if ("".equals(password)) {
						Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT)
								.show();
						passwordInput.setFocusable(true);
						passwordInput.requestFocus();
					} else {
						// The dialog opens before the task starts; onPostExecute dismisses it on
						// every outcome.
						progressDialog.show();
						new LoginTask().execute(email, passwordInput.getText()
								.toString().trim());
					}
				}
			}
		}
	}

	/**
	 * Expects params[0] to be the email and params[1] the password, both Strings. The password is
	 * kept in a field because onPostExecute writes it to prefs.
	 */
	private class LoginTask extends AsyncTask<Object, Integer, User> {
		String account;
		String password;

		@Override
		protected User doInBackground(Object... params) {
			account = (String) params[0];
			password = (String) params[1];
			User user = userService.login(account, password);
			if (user != null) {
				Bitmap head = null;
				// The avatar URL is the image host joined to the icon path. It is downloaded only
				// when the icon is non-empty. A malformed URL or an I/O error falls back to the
				// empty_photo drawable, and an empty icon leaves head null.
				try {
					URL url = new URL(user.getImageHost() + user.getIcon());
					if (user.getIcon() != null && !"".equals(user.getIcon())) {
						head = BitmapFactory.decodeStream(url.openStream());
					}
				} catch (MalformedURLException e) {
					head = BitmapUtils.decodeResource(context,
							R.drawable.empty_photo);
					e.printStackTrace();
				} catch (IOException e) {
					head = BitmapUtils.decodeResource(context,
							R.drawable.empty_photo);
					e.printStackTrace();
				}
				user.setHead(head);
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// There are three outcomes: null means a network failure, status -1 shows the server's
			// message, and any other status is treated as success.
			if (result == null) {
				Toast.makeText(context, "网络异常，登录失败！", Toast.LENGTH_SHORT).show();
			} else {
				if (-1 == result.getStatus()) {
					Toast.makeText(context, result.getMessage(),
							Toast.LENGTH_SHORT).show();
				} else {
					// Saves the credentials, publishes the user and token, and only then opens the
					// next screen with extra "path" = 1. finish() removes this screen so Back does
					// not return to it.
					prefs.putString("user_account",
							result.getAccount());
					prefs.putString("user_password",
							password);
					currentUser = result;
					userStore.saveUser(result);
					MoreActivity.currentUser = result;
					PathConfig.token = result.getToken();
					Intent intent = new Intent(context, UserInfoActivity.class);
					intent.putExtra("path", 1);
					startActivity(intent);
					LoginActivity.this.finish();
				}
			}
		}
	}

	private void openRegistration() {
		startActivity(new Intent(this, RegistrationActivity.class));
	}

	private void openForgetPassword() {
		startActivity(new Intent(this, ForgetPasswordActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == suffixList.getId()) {
			suffixDialog.dismiss();
			// The chosen text is looked up by the same position in getEmailList, so that list must
			// match the rows shown in the dialog.
			suffixInput.setText(CommonUtils.getEmailList(this.context).get(
					position));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
}
