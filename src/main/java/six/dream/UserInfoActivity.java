/*
 * The user centre screen. It finds the signed-in user, shows the profile, and runs three edits:
 * nickname, avatar and VIP package. Each edit ends in a server call on an AsyncTask, whose
 * onPostExecute updates the shared user, the local store and the views. The user object is the
 * same one held in MoreActivity.currentUser, so changes made here are visible there. Dialogs are
 * built once in initViews and reused. nicknameEdit, selectedIndex, packageAdapter, NicknameTask
 * and PaySuccessTask are package-visible, so the helper objects built here with this activity can
 * use them.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.mpay.tools.PayRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import six.dream.adapter.ChoiceAdapter;
import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;
import six.dream.model.User;
import six.dream.store.UserDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.util.BitmapUtils;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

/**
 * 用户中心：显示当前用户，修改昵称、头像、密码，开通VIP。
 * "path" tells who opened it: 0 the More tab or the detail pager's VIP dialog, 1 login, 2
 * registration. Login and registration have just fetched the user; from path 0 the stored copy is
 * shown and then refreshed from the server.
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * These request codes let onActivityResult tell a camera result from a gallery pick.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PHOTO = 2;
	/* 上传头像的边长 */
	private static final int HEAD_SIZE = 200;

	/**
	 * Set to this activity in onCreate; helper objects that are given this activity read it.
	 */
	Context context;
	private int path;
	private User user;
	private UserService userService;
	private UserDao userStore;
	private PrefsStore prefs;

	private Button backButton;
	private ImageView headView;
	private TextView accountText;
	TextView nicknameText;
	private Button changeNameButton;
	private TextView levelText;
	private TextView scoreText;
	private TextView degreeText;
	private TextView creditText;
	private TextView packageTimeText;
	private Button activateButton;
	private Button rechargeButton;
	private Button changePasswordButton;
	private Button changeAccountButton;

	/* 修改昵称 */
	EditText nicknameEdit;
	private AlertDialog nicknameDialog;

	/* 修改头像 */
	private AlertDialog headDialog;
	private View headDialogView;
	private File headFile;

	/* 开通VIP：套餐列表 */
	private AlertDialog activateDialog;
	private View activateDialogView;
	/**
	 * One map per entry of the fentenix_month array. "choice" holds the label sent in the pay
	 * request, and "selected" holds "true" or "false" for ChoiceAdapter.
	 */
	private List<Map<String, String>> packages;
	ChoiceAdapter packageAdapter;
	/**
	 * Index into packages that payPackage reads; it starts at the first package.
	 */
	int selectedIndex = 0;

	/**
	 * Created with the activity and also handed to ChoiceAdapter, so events from the package rows
	 * come back here as messages.
	 */
	Handler handler = new UserInfoHandler(this);
	private UserInfoPayCallback payCallback = new UserInfoPayCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		context = this;
		// If the extra is missing, path defaults to 0, which is treated like opening from the More
		// tab.
		path = getIntent().getIntExtra("path", 0);
		userService = new UserRemoteSource();
		userStore = new SqliteUserDao(context);
		prefs = new PrefsStore(context);

		// Login and registration set MoreActivity.currentUser; otherwise the stored user is used.
		user = MoreActivity.currentUser;
		if (user == null) {
			user = userStore.loadUser(prefs.getString("user_account", ""));
			// Stored back into the shared field so that later screens see this same object.
			MoreActivity.currentUser = user;
		}
		if (user == null) {
			// 还没有登录
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			return;
		}

		// The views must exist before showUser fills them, and both calls read user, so they only
		// run after the login check above has passed.
		initViews();
		showUser();
		// The refresh runs after the stored copy has been shown, so the screen has content while
		// the server call is pending.
		if (path == 0) {
			new LoadUserTask().execute();
		}
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.user_info_back);
		headView = (ImageView) findViewById(R.id.user_info_head);
		accountText = (TextView) findViewById(R.id.user_info_account);
		nicknameText = (TextView) findViewById(R.id.user_info_nickname_2);
		changeNameButton = (Button) findViewById(R.id.user_info_change_name);
		levelText = (TextView) findViewById(R.id.user_info_level);
		scoreText = (TextView) findViewById(R.id.user_info_score);
		degreeText = (TextView) findViewById(R.id.user_info_degree);
		creditText = (TextView) findViewById(R.id.user_info_answercredit);
		packageTimeText = (TextView) findViewById(R.id.user_info_package_time);
		activateButton = (Button) findViewById(R.id.user_info_activate);
		rechargeButton = (Button) findViewById(R.id.user_info_recharge);
		changePasswordButton = (Button) findViewById(R.id.user_info_change_passwrd);
		changeAccountButton = (Button) findViewById(R.id.user_info_change_account);

		backButton.setOnClickListener(this);
		headView.setOnClickListener(this);
		changeNameButton.setOnClickListener(this);
		activateButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		changePasswordButton.setOnClickListener(this);
		changeAccountButton.setOnClickListener(this);

		/**************** 修改昵称对话框 ****************/
		nicknameEdit = new EditText(this);
		nicknameEdit.setSingleLine(true);
		// Built once and reused. The confirm button's listener is given this activity.
		nicknameDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.nickname).setView(nicknameEdit)
				.setPositiveButton(R.string.confirm,
						new UserInfoSaveClickListener(this))
				.setNegativeButton(R.string.cancel, null).create();

		/**************** 修改头像对话框 ****************/
		headFile = new File(PathConfig.cacheDir, "head.jpg");
		headDialog = new AlertDialog.Builder(this).create();
		headDialogView = LayoutInflater.from(this).inflate(
				R.layout.change_head, null);
		headDialogView.findViewById(R.id.change_head_camera)
				.setOnClickListener(this);
		headDialogView.findViewById(R.id.change_head_photo)
				.setOnClickListener(this);
		headDialogView.findViewById(R.id.change_head_cancel)
				.setOnClickListener(this);

		/**************** 开通VIP对话框 ****************/
		packages = new ArrayList<Map<String, String>>();
		String[] choices = getResources().getStringArray(R.array.fentenix_month);
		for (int i = 0; i < choices.length; i++) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("choice", choices[i]);
			packages.add(item);
		}
		// Marked before the adapter is built, so the first row starts out checked.
		markSelected(selectedIndex);
		packageAdapter = new ChoiceAdapter(this, packages, handler);
		// Created empty; showDialog puts the inflated view in each time the dialog opens.
		activateDialog = new AlertDialog.Builder(this).create();
		activateDialogView = LayoutInflater.from(this).inflate(
				R.layout.user_info_activate, null);
		((ListView) activateDialogView.findViewById(R.id.user_info_activate_list))
				.setAdapter(packageAdapter);
		activateDialogView.findViewById(R.id.user_info_activate_cancel)
				.setOnClickListener(this);
		activateDialogView.findViewById(R.id.user_info_activate_confirm)
				.setOnClickListener(this);
	}

	/**
	 * Shows the fields of user. A user without an avatar gets the empty head.
	 */
	private void showUser() {
		if (user.getHead() != null) {
			headView.setImageBitmap(user.getHead());
		} else {
			headView.setImageBitmap(BitmapUtils.decodeResource(this,
					R.drawable.head_empty));
		}
		accountText.setText(user.getAccount());
		nicknameText.setText(user.getUserName());
		// The "" + turns each value into text. Without it, setText would treat an int as a
		// resource id instead of showing it as text.
		levelText.setText("" + user.getLevel());
		scoreText.setText("" + user.getExamScore());
		degreeText.setText(user.getExamTitle());
		creditText.setText("" + user.getCredit());
		// The VIP period is shown as the server gives it; no end date means no VIP.
		if (user.getVipEndTime() == null || "".equals(user.getVipEndTime())) {
			packageTimeText.setText("未开通");
		} else {
			packageTimeText.setText(user.getVipStartTime() + " 至 "
					+ user.getVipEndTime());
		}
	}

	/**
	 * Marks the package at index as the only selected one; ChoiceAdapter checks the radio button
	 * of a row unless its "selected" is "false".
	 */
	void markSelected(int index) {
		for (int i = 0; i < packages.size(); i++) {
			packages.get(i).put("selected", i == index ? "true" : "false");
		}
	}

	private void showDialog(AlertDialog dialog, View view) {
		dialog.show();
		// An AlertDialog installs its own layout when first shown, so the view is set after show().
		dialog.setContentView(view);
	}

	/**
	 * Pays for the selected package. The answer comes back through UserInfoPayCallback, which
	 * refreshes the user only after the payment's sign is verified.
	 */
	private void payPackage() {
		// The pay info is account and package label joined like URL parameters. For example, with
		// selectedIndex 0, the first fentenix_month label goes in as package.
		String payInfo = "account=" + user.getAccount() + "&package="
				+ packages.get(selectedIndex).get("choice");
		PayRequest.startPay(this, payInfo, payCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_back:
			finish();
			break;
		case R.id.user_info_head:
			showDialog(headDialog, headDialogView);
			break;
		case R.id.user_info_change_name:
			// The edit box starts with the nickname currently on screen.
			nicknameEdit.setText(nicknameText.getText());
			nicknameDialog.show();
			break;
		case R.id.user_info_activate:
			showDialog(activateDialog, activateDialogView);
			break;
		case R.id.user_info_recharge:
			startActivity(new Intent(context, RechargeRecordActivity.class));
			break;
		case R.id.user_info_change_passwrd:
			startActivity(new Intent(context, ChangePasswrdActivity.class));
			break;
		case R.id.user_info_change_account:
			// Switching account opens login and closes this screen, so Back does not return to the
			// previous user.
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			break;
		case R.id.change_head_camera:
			headDialog.dismiss();
			// The cache folder must exist before the camera app writes headFile.
			FileUtils.createDirs(PathConfig.cacheDir);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes to headFile, so onActivityResult reads that
			// file and does not rely on the returned data.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
			startActivityForResult(cameraIntent, REQUEST_CAMERA);
			break;
		case R.id.change_head_photo:
			headDialog.dismiss();
			Intent photoIntent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoIntent.setType("image/*");
			startActivityForResult(photoIntent, REQUEST_PHOTO);
			break;
		case R.id.change_head_cancel:
			headDialog.dismiss();
			break;
		case R.id.user_info_activate_confirm:
			activateDialog.dismiss();
			payPackage();
			break;
		case R.id.user_info_activate_cancel:
			activateDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera or gallery result ends here and changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = null;
		if (requestCode == REQUEST_CAMERA) {
			uri = Uri.fromFile(headFile);
		} else if (requestCode == REQUEST_PHOTO && data != null) {
			uri = data.getData();
		}
		if (uri == null) {
			return;
		}
		Bitmap head = loadHead(uri);
		// saveHead overwrites headFile with the HEAD_SIZE crop, so the upload sends the crop
		// rather than the raw picture.
		if (head == null || !saveHead(head)) {
			Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The bitmap is passed along so that the shown avatar changes only after the upload
		// succeeds.
		new HeadUploadTask(head).execute(headFile.getAbsolutePath());
	}

	/**
	 * Reads the picture at uri as a square of HEAD_SIZE, cut from its centre. Large pictures are
	 * sampled down while decoding.
	 */
	private Bitmap loadHead(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the picture's size, without allocating pixels. The stream
			// is reopened afterwards because this read consumed it.
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int side = Math.min(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// inSampleSize doubles while the halved side still reaches HEAD_SIZE. For a 1000 px
			// short side: 1000/2=500 gives 2, 1000/4=250 gives 4, and 1000/8=125 stops. The
			// picture is decoded at a quarter, with a 250 px short side.
			while (side / (options.inSampleSize * 2) >= HEAD_SIZE) {
				options.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap source = BitmapFactory.decodeStream(in, null, options);
			if (source == null) {
				return null;
			}
			// Measured again after decoding, because sampling has made the picture smaller.
			side = Math.min(source.getWidth(), source.getHeight());
			// The offsets centre the square. For example, a 250x400 bitmap gives side 250 and a
			// crop starting at x 0, y 75.
			Bitmap square = Bitmap.createBitmap(source,
					(source.getWidth() - side) / 2,
					(source.getHeight() - side) / 2, side, side);
			// Filtered scaling brings the square to exactly HEAD_SIZE on each side, for example
			// from 250 down to 200.
			return Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
		} catch (IOException e) {
			// This also covers a Uri that cannot be opened; the null return makes the caller show
			// the read-failure toast.
			e.printStackTrace();
			return null;
		} finally {
			// Closes whichever stream is still open, whether the first read failed partway or the
			// second decode has finished.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes head to headFile as the JPEG that is uploaded.
	 */
	private boolean saveHead(Bitmap head) {
		FileUtils.createDirs(PathConfig.cacheDir);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(headFile);
			// Uses JPEG quality 90 of 100. compress's own result is returned, so a false from it
			// also counts as failure in onActivityResult.
			return head.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page end is logged before the session pause, the reverse of the start-then-resume order
		// in onResume.
		MobclickAgent.onPageEnd("UserInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserInfoActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Changes the nickname on the server; only when it answers true is the new one shown and
	 * stored.
	 */
	class NicknameTask extends AsyncTask<String, Integer, Boolean> {
		private String nickname;

		@Override
		protected Boolean doInBackground(String... params) {
			// Kept in a field because onPostExecute receives only the result.
			nickname = params[0];
			return userService.updateUserName(nickname);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// user is the same object as MoreActivity.currentUser, so the new name shows up
				// there too.
				user.setUserName(nickname);
				userStore.updateUser(user);
				nicknameText.setText(nickname);
				Toast.makeText(context, "修改成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "修改失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uploads the new avatar file; on success it becomes the user's head here and in the store.
	 */
	private class HeadUploadTask extends AsyncTask<String, Integer, Boolean> {
		private Bitmap head;

		HeadUploadTask(Bitmap head) {
			this.head = head;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// params[0] is headFile's path, as passed from onActivityResult.
			return userService.uploadIcon(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				user.setHead(head);
				userStore.updateUser(user);
				headView.setImageBitmap(head);
				Toast.makeText(context, "头像上传成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the current user from the server and shows it. The avatar is not sent again, so the
	 * one held here is kept. A failed fetch leaves the shown user as it is.
	 */
	class LoadUserTask extends AsyncTask<Object, Integer, User> {

		@Override
		protected User doInBackground(Object... params) {
			// PathConfig.token identifies the user to the server.
			return userService.fetchUserById(PathConfig.token);
		}

		@Override
		protected void onPostExecute(User result) {
			// Status 0 is the only answer taken as success; anything else leaves the screen
			// unchanged.
			if (result != null && result.getStatus() == 0) {
				result.setHead(user.getHead());
				user = result;
				// The shared field is replaced so that other screens see the refreshed user.
				MoreActivity.currentUser = result;
				userStore.updateUser(result);
				showUser();
			}
		}
	}

	/**
	 * Run after a payment whose sign was verified: the server now holds the new VIP period, which
	 * the refreshed user shows.
	 */
	class PaySuccessTask extends LoadUserTask {

		@Override
		protected void onPostExecute(User result) {
			// The parent applies a successful result first; this override only adds a toast when
			// the refresh failed.
			super.onPostExecute(result);
			if (result == null || result.getStatus() != 0) {
				Toast.makeText(context, "用户信息刷新失败，请稍后再试",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
