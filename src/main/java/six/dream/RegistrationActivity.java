/*
 * Registers a new account. The user types the local part of an email address, picks a domain from
 * R.array.email in a dialog or types one, enters the password twice, chooses a gender and accepts
 * the agreement. submitRegistration validates this input, builds the address, checks that the
 * passwords match, shows a progress dialog and starts RegisterTask. That task calls the remote
 * UserService with the device id, screen size and model, then downloads the avatar. On success,
 * onPostExecute saves the user to SQLite and to the prefs, publishes it through static fields,
 * opens UserInfoActivity, and finishes both this screen and the login screen.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;
import six.dream.model.User;
import six.dream.store.UserDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.util.BitmapUtils;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class RegistrationActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener{
	
	private UserService userService;
	private UserDao userStore;
	/**
	 * Static and shared: it is set only after a successful registration, at the same time as
	 * MoreActivity.currentUser.
	 */
	public static User currentUser;
	private CheckBox agreementBox;
	private RadioButton boyRadio,girlRadio;
	private Button submitButton,backButton, mailSpinnerButton;
	private EditText emailEdit,passwordEdit,confirmEdit, suffixEdit;
	private TextView agreementText, mailSuffixLabel;
	private AlertDialog suffixDialog;
	private ListView suffixList;
	private PrefsStore prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		userService = new UserRemoteSource();
		userStore = new SqliteUserDao(this);
		prefs = new PrefsStore(this);
		initViews();
	}
	
	private void initViews(){
		emailEdit = (EditText) findViewById(R.id.regist_mail);
		passwordEdit = (EditText) findViewById(R.id.regist_password_1);
		confirmEdit = (EditText) findViewById(R.id.regist_password_2);
		agreementBox = (CheckBox) findViewById(R.id.regist_agreement);
		submitButton = (Button) findViewById(R.id.regist_submit);
		backButton = (Button) findViewById(R.id.regist_back);
		boyRadio = (RadioButton) findViewById(R.id.regist_boy);
		girlRadio = (RadioButton) findViewById(R.id.regist_girl);
		agreementText = (TextView) findViewById(R.id.regist_agreement_text);
		mailSpinnerButton = (Button) findViewById(R.id.regist_mail_spinner);
		mailSuffixLabel = (TextView) findViewById(R.id.regist_mail_bs);
		suffixEdit = (EditText) findViewById(R.id.regist_mail_suffix);
		mailSuffixLabel.setText("@");

		suffixList = CommonUtils.createListView(this,222);
		// The dialog lists the suffixes in resource order. onItemClick indexes a freshly loaded
		// list by position, so both lists must come from the same array.
		suffixDialog = CommonUtils.createChoiceDialog(this, suffixList, loadEmailSuffixes());
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		emailEdit.setOnFocusChangeListener(this);
		confirmEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementText.setOnClickListener(this);
		girlRadio.setOnClickListener(this);
		mailSpinnerButton.setOnClickListener(this);
		suffixList.setOnItemClickListener(this);
	}
	
	/**
	 * Builds a new list by copying R.array.email on every call; it is used once for the dialog and
	 * once on each suffix pick.
	 */
	private List<String> loadEmailSuffixes(){
		
		List<String> names = new ArrayList<String>();
		String[] suffixes = this.getResources().getStringArray(R.array.email);
		for(int i = 0; i < suffixes.length; i++){
			names.add(suffixes[i]);
		}
		return names;
	}
	
	private void submitRegistration(){
		
		if(validateInput()){
			String account = emailEdit.getText().toString().trim() + "@" + suffixEdit.getText().toString().trim();
			account = account.replace(" ", "");
			if(!CommonUtils.isValidEmail(account)){
				Toast.makeText(this, "邮箱输入错误，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			String password = passwordEdit.getText().toString().trim();
			String passwordConfirm = confirmEdit.getText().toString().trim();
			// On a mismatch no task starts; focus moves to the confirm field so it can be retyped.
			if(!password.equals(passwordConfirm)){
				Toast.makeText(this, "输入的密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				confirmEdit.requestFocus();
			}else{
				// Gender is 0 only when the boy radio is checked; in every other case, including
				// when neither radio is checked, it is 1.
				int gender = boyRadio.isChecked() ? 0 : 1;
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setTitle("提示");
				dialog.setMessage("开始注册,请稍等…");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// The argument order is account, password, gender (autoboxed to Integer), dialog.
				// doInBackground casts each argument by its position, so the order must not
				// change.
				new RegisterTask().execute(account, password, gender, dialog);
			}
		}
	}
	
	/**
	 * Checks the fields in this order and stops at the first empty one, focusing it. The agreement
	 * box is checked last and does not move focus.
	 */
	private boolean validateInput(){
		
		if("".equals(emailEdit.getText().toString().trim())){
			Toast.makeText(this, "请输入帐号！", Toast.LENGTH_SHORT).show();
			emailEdit.setFocusable(true);
			emailEdit.requestFocus();
			return false;
		}
		if("".equals(suffixEdit.getText().toString().trim())){
			Toast.makeText(this, "请输入邮箱后缀！", Toast.LENGTH_SHORT).show();
			suffixEdit.setFocusable(true);
			suffixEdit.requestFocus();
			return false;
		}
		if("".equals(passwordEdit.getText().toString().trim())){
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			passwordEdit.setFocusable(true);
			passwordEdit.requestFocus();
			return false;
		}
		if("".equals(confirmEdit.getText().toString().trim())){
			Toast.makeText(this, "请确认密码！", Toast.LENGTH_SHORT).show();
			confirmEdit.setFocusable(true);
			confirmEdit.requestFocus();
			return false;
		}
		if(!agreementBox.isChecked()){
			Toast.makeText(this, "您未同意协议内容，不能注册！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.regist_back:
				finish();
				break;
			case R.id.regist_agreement_text:
				startActivity(new Intent(this, AgreementActivity.class));
				break;
			case R.id.regist_mail_spinner:
				// Opens the suffix dialog only if it is not already on screen.
				if(!suffixDialog.isShowing()){
					suffixDialog.show();
				}
				break;
			case R.id.regist_submit:
				submitRegistration();
				break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// Acts only when a field loses focus, and warns only if the other password field is
		// already filled and differs. submitRegistration still performs the binding check.
		if(!hasFocus){
			if(v == passwordEdit){
				if(!"".equals(confirmEdit.getText().toString().trim()) && !passwordEdit.getText().toString().trim().equals(confirmEdit.getText().toString().trim())){
					Toast.makeText(this, "输入的密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				}
				
			}else if(v == confirmEdit){
				if(!"".equals(passwordEdit.getText().toString().trim()) && !passwordEdit.getText().toString().trim().equals(confirmEdit.getText().toString().trim())){
					Toast.makeText(this, "输入的密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistrationActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistrationActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		if(parent.getId() == suffixList.getId()){
			suffixDialog.dismiss();
			// position is the row index in the suffix dialog. It maps to the same index in the
			// resource array, which is reloaded here.
			suffixEdit.setText(loadEmailSuffixes().get(position));
		}
	}
	
	private class RegisterTask extends AsyncTask<Object, Integer, User> {

		/**
		 * Saved from the arguments in doInBackground so that onPostExecute can dismiss the dialog
		 * and store the password.
		 */
		private ProgressDialog dialog;
		private String account, password;

		@Override
		protected User doInBackground(Object... params) {

			account = (String) params[0];
			password = (String) params[1];
			int gender = (Integer) params[2];
			dialog = (ProgressDialog) params[3];
			String deviceId = CommonUtils.getDeviceId(RegistrationActivity.this);
			// Written as width*height, for example "1080*1920".
			String resolution = CommonUtils.getScreenWidth(RegistrationActivity.this) + "*" + CommonUtils.getScreenHeight(RegistrationActivity.this);
			String brand = Build.MODEL.replace(" ", "");
			User user = userService.register(account, password, gender, deviceId, resolution, brand);
			// The avatar is fetched only when the server returns a non-empty icon name. Its URL is
			// imageHost with the icon appended.
			if(user != null && user.getIcon() != null && !"".equals(user.getIcon())){
				Bitmap head;
				try {
					head = BitmapFactory.decodeStream(new URL(user.getImageHost() + user.getIcon()).openStream());
				} catch (MalformedURLException e) {
					// If the URL is malformed or the download fails, the bundled empty_photo
					// drawable is used as the head image.
					head = BitmapUtils.decodeResource(RegistrationActivity.this, R.drawable.empty_photo);
					e.printStackTrace();
				} catch (IOException e) {
					head = BitmapUtils.decodeResource(RegistrationActivity.this, R.drawable.empty_photo);
					e.printStackTrace();
				}
				user.setHead(head);
			}
			return user;
		}

		@Override
		protected void onPostExecute(User result) {

			// The dialog is dismissed first so that it closes in every outcome.
			dialog.dismiss();
			// A null result means the request produced no user; a status of -1 means the server
			// refused, and its message is shown as it was returned.
			if(result == null){
				Toast.makeText(RegistrationActivity.this, "网络异常，注册失败！", Toast.LENGTH_SHORT).show();
			}else if(-1 == result.getStatus()){
				Toast.makeText(RegistrationActivity.this,result.getMessage(), Toast.LENGTH_SHORT).show();
			}else{
				userStore.saveUser(result);
				prefs.putString("token",result.getToken());
				prefs.putString("user_account",result.getAccount());
				// Stores the password the user typed, kept by the task, not a value returned by
				// the server.
				prefs.putString("user_password",password);
				currentUser = result;
				MoreActivity.currentUser =result;
				PathConfig.token = result.getToken();
				Toast.makeText(RegistrationActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(RegistrationActivity.this, UserInfoActivity.class);
				intent.putExtra("path", 2);
				startActivity(intent);
				// LoginActivity.currentActivity must be set when this screen is reached. Finishing
				// both activities means that neither login nor registration stays under
				// UserInfoActivity.
				LoginActivity.currentActivity.finish();
				finish();
			}

		}

	}
}
