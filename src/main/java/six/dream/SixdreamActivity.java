/*
 * Acts as a loading screen: it records the screen size in PathConfig and AppConfig, starts the
 * push service and runs InitDataTask in the background to read the saved user and fetch
 * categories, slides with their bitmaps and the group bar. When the task finishes or is cancelled,
 * the collected lists go into a Bundle for MainActivity, which is started, and this activity
 * finishes after stopping its animation and timer. A Timer set in onCreate runs SplashTimerTask
 * after 20 seconds unless that handoff cancels it first. slides and currentUser are public static,
 * so other classes can still reach them after this screen is gone.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

import six.dream.api.ContentService;
import six.dream.api.PictureService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.api.impl.PictureServiceImpl;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.model.Slide;
import six.dream.model.User;
import six.dream.store.UserDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.util.BitmapCache2;
import six.dream.util.BitmapLoader;
import six.dream.util.AppHelper;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class SixdreamActivity extends Activity {
	private InitDataTask initTask;
	private UserDao userManager;
	private ContentService dataSource;
	private PictureService tagRepository;
	private PrefsStore preferences;

	AnimationDrawable loginAnimation;
	private ImageView loginAnimImage;
	private TextView hintView;
	private TextView versionView;

	private BitmapCache2 bitmapCache;
	Context context;

	private ArrayList<FlowTag> imageList;
	/**
	 * Filled by InitDataTask but not put in the Bundle; other code reaches it through this static
	 * field.
	 */
	public static ArrayList<Slide> slides;
	private ArrayList<NavigationBarBean> navigationBars;
	/**
	 * Built by the background task; null until that step runs.
	 */
	private ArrayList<FlowTag> keywordList;

	private Timer timer;
	private int screenWidth;
	/**
	 * Set by InitDataTask from the stored account; stays null when no user is found.
	 */
	public static User currentUser = null;

	private void startPushService() {
		// The key is whatever AppHelper returns for the "api_key" name, and the push manager is
		// given the application context.
		PushManager.startWork(this.getApplicationContext(), 0,
				AppHelper.getMetaDataString(this, "api_key"));
	}

	public void initViews() {
		loginAnimImage = (ImageView) findViewById(R.id.login_anim_img);
		hintView = (TextView) findViewById(R.id.main_hint);
		versionView = (TextView) findViewById(R.id.main_version);

		try {
			// If the package is not found the stack trace is printed and the version text stays as
			// laid out.
			PackageInfo pi = getPackageManager().getPackageInfo("six.dream", 0);
			versionView.setText("版本：" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		hintView.setText("正在请求数据");

		// The image's background must be an AnimationDrawable or this cast throws;
		// setOneShot(false) makes it loop.
		loginAnimation = (AnimationDrawable) loginAnimImage.getBackground();
		loginAnimation.setOneShot(false);

		ViewTreeObserver vto = loginAnimImage.getViewTreeObserver();
		AnimStartListener preDrawStart = new AnimStartListener(this);
		// AnimStartListener gets this activity and is called before the image's view tree draws.
		vto.addOnPreDrawListener(preDrawStart);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = SixdreamActivity.this;
		bitmapCache = new BitmapCache2();

		ShareSDK.initSDK(this);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Screen metrics shared through PathConfig. A 1080-pixel-wide screen gives 540 for
		// halfScreenWidth and 360 for thirdScreenWidth, the width SetsActivity passes to its photo walls.
		PathConfig.screenWidth = six.dream.util.AppConfig.screenWidth = screenWidth;
		PathConfig.screenHeight = six.dream.util.AppConfig.screenHeight = getWindowManager().getDefaultDisplay()
				.getHeight();
		PathConfig.halfScreenWidth = (getWindowManager().getDefaultDisplay()
				.getWidth() / 2);
		PathConfig.thirdScreenWidth = PathConfig.gridItemSize = (getWindowManager().getDefaultDisplay()
				.getWidth() / 3);
		// Lists and services are created before initViews and before the task that fills and uses
		// them starts.
		navigationBars = new ArrayList<NavigationBarBean>();
		imageList = new ArrayList<FlowTag>();
		dataSource = new ContentServiceImpl();
		userManager = new SqliteUserDao(this);
		tagRepository = new PictureServiceImpl();
		preferences = new PrefsStore(context);
		initViews();
		initTask = new InitDataTask();
		startPushService();
		initTask.execute();
		// Runs the timeout task if loading has not finished after 20 seconds.
		SplashTimerTask timerTask = new SplashTimerTask(this);
		this.timer = new Timer();
		// The timer runs SplashTimerTask once, 20000 ms after start. It is cancelled when the
		// handoff happens.
		this.timer.schedule(timerTask, 20000L);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press during loading ends the whole process.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SixdreamActivity");
		MobclickAgent.onPause(this);

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.onPageStart("SixdreamActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Created with the instance, before onCreate runs; SixdreamHandler is given this activity.
	 */
	public Handler handler = new SixdreamHandler(this);

	public class InitDataTask extends AsyncTask<Object, Integer, String> {
		@Override
		protected String doInBackground(Object... paramVarArgs) {
			// download_dir is set to PathConfig.downloadDir only when nothing is stored yet, so a
			// saved value is kept.
			if ("".equals(preferences.getString("download_dir", ""))) {
				preferences.putString("download_dir", PathConfig.downloadDir);
			}
			// An empty account string is passed when none is saved; the token is copied only when
			// a user comes back.
			currentUser = userManager.loadUser(preferences.getString(
					"user_account", ""));
			if (currentUser != null) {
				PathConfig.token = currentUser.getToken();
			}

			// Categories and slides are both fetched with the argument 1.
			navigationBars.addAll(dataSource.fetchCategories(1));
			slides = dataSource.fetchSlides(1);
			BitmapLoader loader = new BitmapLoader();
			Slide slide;
			// Each slide's bitmap is loaded here, off the main thread, passing screenWidth and
			// 200, and stored on the slide itself.
			for (int i = 0; i < slides.size(); i++) {
				slide = slides.get(i);
				Bitmap bitmap = loader.loadBitmap(slide.getImgUrl(), context,
						bitmapCache, screenWidth, 200);
				slide.setBitmap(bitmap);
			}
			keywordList = new ArrayList<FlowTag>();
			// The list always begins with a tag of id 0 marked selected with the string "true",
			// ahead of the fetched group entries.
			FlowTag flowTag = new FlowTag();
			flowTag.setId(0L);
			flowTag.setName("首页");
			flowTag.setIsSelected("true");
			keywordList.add(flowTag);
			keywordList.addAll(tagRepository.fetchGroupsBar());
			return "SUCCESS";
		}

		@Override
		protected void onPostExecute(String result) {
			hintView.setText("数据请求完毕");
			// Order: start MainActivity, stop the animation, cancel the timer so SplashTimerTask
			// cannot run later, then finish this screen.
			Intent mainPageIntent = new Intent(SixdreamActivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("imageList", imageList);
			bundle.putParcelableArrayList("navigationBarList", navigationBars);
			bundle.putParcelableArrayList("keywordlist", keywordList);
			mainPageIntent.putExtras(bundle);
			SixdreamActivity.this.startActivity(mainPageIntent);
			loginAnimation.stop();
			timer.cancel();
			SixdreamActivity.this.finish();
		}

		@Override
		protected void onCancelled() {
			// Cancelling runs the same handoff, so MainActivity starts either way; lists not yet
			// filled go as they are, and keywordList is null if its step had not run.
			super.onCancelled();
			Intent mainPageIntent = new Intent(SixdreamActivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("imageList", imageList);
			bundle.putParcelableArrayList("navigationBarList", navigationBars);
			bundle.putParcelableArrayList("keywordlist", keywordList);
			mainPageIntent.putExtras(bundle);
			SixdreamActivity.this.startActivity(mainPageIntent);
			loginAnimation.stop();
			timer.cancel();
			SixdreamActivity.this.finish();
		}
	}
}
