/*
 * Hosts the app's tab screens as child activities inside one window. Each radio button starts a
 * child activity under a fixed id through the LocalActivityManager and puts that activity's decor
 * view into the container, replacing the previous one. onCreate copies three parcelable lists from
 * the launching intent into extras for the home tab, then builds the views, which also sets the
 * new-message tag, and starts an update check whose result comes back on handler. Back key
 * releases are passed on to the current child activity instead of being handled here.
 */
package six.dream;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import six.dream.service.UpdateService;
import six.dream.store.KeywordMessageDao;
import six.dream.store.impl.LocalDataDao;
import six.dream.util.PathConfig;
import six.dream.util.UpdateCheckTask;

@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/*****************************
	 * app检查更新开始
	 *******************************/
	AlertDialog updateDialog;
	TextView updateTitle;
	TextView updateMessage;
	Button updateYesButton;
	Button updateNoButton;
	String apkUrl = "";

	/**
	 * Hands whatever apkUrl holds at that moment to UpdateService under the "apk_url" extra.
	 */
	private void startUpdateService() {
		Intent intent = new Intent(MainActivity.this, UpdateService.class);
		intent.putExtra("apk_url", apkUrl);
		MainActivity.this.startService(intent);
	}

	/**
	 * Given to UpdateCheckTask in onCreate so the check's outcome reaches this activity through
	 * MainUpdateHandler.
	 */
	private Handler handler = new MainUpdateHandler(this);

	/*****************************
	 * app检查更新结束
	 *******************************/

	private Bundle extras;

	/**
	 * Static so other classes can call setNewTagVisible without a reference to this activity; it
	 * is null until initViews runs, which the null check covers.
	 */
	private static ImageView newTagView;

	public static void setNewTagVisible(boolean visible) {
		if (newTagView == null) {
			return;
		}
		if (visible) {
			newTagView.setVisibility(View.VISIBLE);
		} else {
			newTagView.setVisibility(View.GONE);
		}
	}

	private ArrayList<FlowTag> flowTags;
	private ArrayList<NavigationBarBean> navigationBars;
	private ArrayList<FlowTag> keywords;

	private LinearLayout container;
	private RadioGroup radioGroup;

	private View homeView;
	private View searchView;
	private View classesView;
	private View setView;
	private View lookView;
	private View moreView;

	private WindowManager.LayoutParams layoutParams;

	private KeywordMessageDao messageDao;

	/**
	 * Needs extras and messageDao to be set first, as onCreate does, because the home tab intent
	 * and the message check use them.
	 */
	public void initViews() {
		newTagView = (ImageView) findViewById(R.id.appstore_new_tag);
		radioGroup = (RadioGroup) findViewById(R.id.appstore_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		container = (LinearLayout) findViewById(R.id.appstore_homepage);
		container.removeAllViews();
		// Used only as ViewGroup layout params, making each tab's decor view fill the container in
		// both directions.
		layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);

		// The home tab is shown at start without any radio change, under the same "homepage" id
		// that onCheckedChanged uses.
		homeView = getLocalActivityManager()
				.startActivity(
						"homepage",
						new Intent(this, HomePageContainer2Activity.class)
								.putExtras(extras)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView();

		homeView.setLayoutParams(layoutParams);
		container.addView(homeView);

		// PathConfig.hasNewMessage is read by MoreActivity.onResume to show its own message tag, so
		// both tags follow this one check.
		if (messageDao.loadMessages("1").size() > 0) {
			PathConfig.hasNewMessage = true;
			MainActivity.setNewTagVisible(true);
		} else {
			PathConfig.hasNewMessage = false;
			MainActivity.setNewTagVisible(false);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's release is forwarded, to onKeyDown of the current child; the press
		// goes through normal dispatch, which is why MoreActivity's onKeyDown tests for ACTION_UP.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			return getLocalActivityManager().getCurrentActivity().onKeyDown(
					event.getKeyCode(), event);
		}
		return super.dispatchKeyEvent(event);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The container holds one tab view at a time, so the old view is removed before the chosen
		// child's view is added.
		container.removeAllViews();
		switch (checkedId) {
		case R.id.app_radiogroup_homepage:
			// Each tab always uses the same id with FLAG_ACTIVITY_SINGLE_TOP, so the
			// LocalActivityManager can hand back the running child for that id.
			homeView = getLocalActivityManager()
					.startActivity(
							"homepage",
							new Intent(this, HomePageContainer2Activity.class)
									.putExtras(extras)
									.addFlags(
											Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

			homeView.setLayoutParams(layoutParams);
			// The home view asks for focus, and FOCUS_AFTER_DESCENDANTS lets its children take
			// focus ahead of the view itself.
			homeView.setFocusable(true);
			homeView.setFocusableInTouchMode(true);
			homeView.requestFocus();
			homeView.requestFocusFromTouch();
			((ViewGroup) homeView)
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

			container.addView(homeView);
			break;
		case R.id.app_radiogroup_search:
			searchView = getLocalActivityManager()
					.startActivity(
							"search",
							new Intent(this, SearchActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();
			searchView.setLayoutParams(layoutParams);
			container.addView(searchView);
			break;
		case R.id.app_radiogroup_classes:
			classesView = getLocalActivityManager()
					.startActivity(
							"classes",
							new Intent(this, ClassesActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();
			classesView.setLayoutParams(layoutParams);
			container.addView(classesView);
			break;
		case R.id.app_radiogroup_set:
			setView = getLocalActivityManager()
					.startActivity(
							"set",
							new Intent(this, SetsActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();
			setView.setLayoutParams(layoutParams);
			container.addView(setView);
			break;
		case R.id.app_radiogroup_look:
			lookView = getLocalActivityManager()
					.startActivity(
							"look",
							new Intent(this, LookActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

			lookView.setLayoutParams(layoutParams);
			container.addView(lookView);
			break;
		case R.id.app_radiogroup_more:
			moreView = getLocalActivityManager()
					.startActivity(
							"more",
							new Intent(this, MoreActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();
			moreView.setLayoutParams(layoutParams);
			container.addView(moreView);
			break;
		}
		getLocalActivityManager().getCurrentActivity();

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_ui);

		// getExtras must be non-null; any of the three lists may be absent, and then null is
		// stored in extras under the same key.
		flowTags = (ArrayList<FlowTag>) getIntent().getExtras().get("imageList");
		navigationBars = (ArrayList<NavigationBarBean>) getIntent().getExtras().get("navigationBarList");
		keywords = (ArrayList<FlowTag>) getIntent().getExtras().get("keywordlist");
		// A fresh bundle is built instead of passing the intent's bundle on, so the home tab
		// receives only these three lists.
		extras = new Bundle();
		extras.putParcelableArrayList("imageList", flowTags);
		extras.putParcelableArrayList("navigationBarList", navigationBars);
		extras.putParcelableArrayList("keywordlist", keywords);
		messageDao = new LocalDataDao(this);

		initViews();

		/******************* 跳到服务器版本检查的程序 ************************/
		new UpdateCheckTask().execute(this, handler, null);

	}

	public void onPause() {
		super.onPause();

	}

	public void onResume() {
		super.onResume();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Both update buttons close updateDialog; only the yes button then starts UpdateService.
		case R.id.update_dialog_yes:
			updateDialog.dismiss();
			startUpdateService();
			break;
		case R.id.update_dialog_no:
			updateDialog.dismiss();
			break;
		}
	}

}
