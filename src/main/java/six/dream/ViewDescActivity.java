/*
 * Shows one image list in a swipeable pager that opens at the page passed in, with a title, an
 * "n/total" counter and buttons for full-screen view, wallpaper, share and save. onCreate reads
 * the "pos" and "type" extras, then initViews uses type to pick one of several static lists, binds
 * it to the pager adapter and moves to the start page. Every action button reads the tag at
 * position in the static flowTags, and ViewScreenActivity copies that same list when it opens. A
 * page listener and a handler, each built with this activity, are attached to the pager and its
 * adapter.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.adapter.ViewDescViewPagerAdapter2;
import six.dream.custom.ScrollViewWithLoadMoreByGridView;
import six.dream.model.FlowTag;
import six.dream.util.CommonUtils;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

public class ViewDescActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private ViewPager viewPager;
	private ViewDescViewPagerAdapter2 pagerAdapter;
	TextView titleView;
	TextView numView;
	
	TextView screenView;
	TextView wallpaperView;
	TextView shareView;
	TextView downloadView;
	
	private Dialog shareDialog;
	private View shareDialogView;
	
	private ImageView sinaView;
	private ImageView qqView;
	private ImageView weixinFriendView;
	private ImageView weixinCircleView;
	private Button cancelButton;
	
	/**
	 * Points at whichever static list initViews selects; only the reference is assigned, so later
	 * changes the source screen makes to that list show here too.
	 */
	public static ArrayList<FlowTag> flowTags;
	
	/**
	 * Set false in onCreate; the full-screen click does nothing while it stays false.
	 */
	boolean screenEnabled;
	int total = 0;
	/**
	 * Starts from the "pos" extra and is the index every action uses into flowTags.
	 */
	int position = 0;
	
	private String type;
	String shareUrl;
	private Bitmap bitmap;
	
	Context context;
	
	protected ImageLoader imageLoader;
	
	/**
	 * Built with a reference to this activity and handed to the pager adapter in initViews.
	 */
	Handler handler = new ViewDescHandler(this);
	/** What each page's load returned, by page, so a page selected later is acted on with its own answer. */
	final HashMap<Integer, FlowTag> answers = new HashMap<Integer, FlowTag>();
	
	AlertDialog promptDialog;
	AlertDialog secondaryDialog;
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewDescPageListener(this);
	
	/**
	 * Saving needs three things: the cache check must pass, the current tag must have a bitmap,
	 * and PathConfig.token must be non-empty. When token is empty, a login prompt is
	 * shown instead.
	 */
	private void downloadImage() {
		if (CommonUtils.checkCacheSize(context)) {		
			// The bitmap comes from the tag at position, so a tag with no bitmap yet is refused
			// with a toast before the login check is reached.
			bitmap = flowTags.get(position).getBitmap();
			if (bitmap == null) {
				Toast.makeText(context, "\u56fe\u7247\u52a0\u8f7d\u9519\u8bef\uff0c\u4e0d\u80fd\u4e0b\u8f7d\uff01", Toast.LENGTH_SHORT).show();
			} else if ("".equals(PathConfig.token)) {
				// The login button's listener receives this activity; the cancel button passes
				// null, so it only closes the dialog.
				AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle(this.getResources().getString(R.string.prompt))
					.setMessage(this.getResources().getString(R.string.download_prompt_2))
					.setPositiveButton(this.getResources().getString(R.string.user_login),new ViewDescLoginClickListener(this))
					.setNegativeButton(this.getResources().getString(R.string.cancel),null)
					.create();
			        alertDialog.show();
			} else {
				FileUtils.saveToFavorites(context, bitmap);
			}
		}		
	}
	
	/**
	 * Must run after onCreate has set type, position and context, since it parses type and uses
	 * position for the first title.
	 */
	public void initViews() {
		backButton = (Button)findViewById(R.id.view_desc_back);
		viewPager = (ViewPager)findViewById(R.id.view_desc_viewpager);
		titleView = (TextView)findViewById(R.id.view_desc_title);
		numView = (TextView)findViewById(R.id.view_desc_num);
		screenView = (TextView)findViewById(R.id.view_desc_screen);
		wallpaperView = (TextView)findViewById(R.id.view_desc_bz);
		shareView = (TextView)findViewById(R.id.view_desc_share);
		downloadView = (TextView)findViewById(R.id.view_desc_download);
		
		backButton.setOnClickListener(this);
		screenView.setOnClickListener(this);
		wallpaperView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		
		// These calls must stay after setOnClickListener, which itself marks a view clickable; in
		// the reverse order the four buttons would start enabled.
		screenView.setClickable(false);
		wallpaperView.setClickable(false);
		shareView.setClickable(false);
		downloadView.setClickable(false);
		
		// The share sheet is inflated once here and reused; its window is then sized and pinned to
		// the bottom of the screen.
		shareDialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
		shareDialog = new Dialog(this, R.style.dialog);
		shareDialog.setContentView(shareDialogView);
		
		Window dialogWindow = shareDialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay();  //获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives (int)(1080 * 0.98) = 1058 pixels.
        p.width = (int) (d.getWidth() * 0.98);    //宽度设置为屏幕的0.98
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog);
		
		sinaView = (ImageView)shareDialogView.findViewById(R.id.share_dialog_sina);
		qqView = (ImageView)shareDialogView.findViewById(R.id.share_dialog_qq);
		weixinFriendView = (ImageView)shareDialogView.findViewById(R.id.share_dialog_weixin_friend);
		weixinCircleView = (ImageView)shareDialogView.findViewById(R.id.share_dialog_weixin_circle);
		cancelButton = (Button)shareDialogView.findViewById(R.id.share_dialog_cancel);
		
		sinaView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		weixinFriendView.setOnClickListener(this);
		weixinCircleView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// ViewsActivity passes "4"; parseInt throws on a null or non-numeric type, and 3 or any
		// unlisted value leaves the static flowTags holding whatever list it held before.
		switch (Integer.parseInt(type)) {
		case 0:
			flowTags = (ArrayList<FlowTag>)HomePage3Activity.flowTags;
			break;
		case 1:
			flowTags = ClassesActivity.subFlowTags;
			break;
		case 2:
			flowTags = SetsActivity.flowTags;
			break;
		case 4:
			flowTags = (ArrayList<FlowTag>)ViewsActivity.flowTags;
			break;
		case 5:
			flowTags = ClassesTopViewActivity.subTags;
			break;
		case 6:
			flowTags = Class2SlideActivity.flowTags;
			break;
		case 7:
			flowTags = VipDetailActivity.flowTags;
			break;
		case 8:
			flowTags = InterestImgActivity.flowTags;
			break;
		case 9:
			flowTags = ScrollViewWithLoadMoreByGridView.tags;
			break;
		default:
			break;
		}
		// With no list total is 0, so even position 0 finishes the activity; a start index past
		// the end, such as 5 with five tags, does the same.
		total = flowTags != null ? flowTags.size() : 0;
		if (position >= total) {
			finish();
			return;
		}
		
		// The counter is one-based: position 0 of 12 tags shows "1/12".
		numView.setText((position + 1) + "/" + total);
		titleView.setText(flowTags.get(position).getName());
		
		pagerAdapter = new ViewDescViewPagerAdapter2(context, flowTags, handler, imageLoader);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_dialog_sina://分享
			shareDialog.dismiss();
			break;
		case R.id.share_dialog_qq:
			shareDialog.dismiss();
			break;
		case R.id.share_dialog_weixin_friend:
			shareDialog.dismiss();
			break;
		case R.id.share_dialog_weixin_circle:
			shareDialog.dismiss();
			break;
		case R.id.share_dialog_cancel:
			shareDialog.dismiss();
			break;
			
		case R.id.view_desc_back:
			finish();
			break;
		case R.id.view_desc_screen:
			// Only the index is passed; ViewScreenActivity builds its own list from the static
			// flowTags, so the index must match that list.
			if (screenEnabled) {
				Intent intent = new Intent(context, ViewScreenActivity.class);
				intent.putExtra("pos", position);
				startActivity(intent);
			}
			break;
		case R.id.view_desc_bz:
			bitmap = flowTags.get(position).getBitmap();
			if (bitmap == null) {
				Toast.makeText(context, "\u56fe\u7247\u52a0\u8f7d\u9519\u8bef\uff0c\u4e0d\u80fd\u8bbe\u7f6e\u58c1\u7eb8\uff01", Toast.LENGTH_SHORT).show();
			} else {
				CommonUtils.showWallpaperDialog(context, bitmap);
			}
			break;
		case R.id.view_desc_share:
			CommonUtils.shareTag(shareUrl, flowTags.get(position), ViewDescActivity.this, 1);			
			break;
		case R.id.view_desc_download:
			downloadImage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_desc);
		context = this;
		
		// getExtras() is null when the intent has no extras, so callers must put both values; a
		// missing "pos" reads as 0.
		position = getIntent().getExtras().getInt("pos");
		type = getIntent().getExtras().getString("type");
		
 		screenEnabled = false;
		// getInstance returns the shared singleton, so clearing its caches in onDestroy also drops
		// images other screens loaded.
		imageLoader = ImageLoader.getInstance();
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// The memory cache is emptied on every exit; any exception while sizing the cache
		// directory is printed and ignored.
		imageLoader.clearMemoryCache();
		try {
			File cacheDir = new File(PathConfig.cacheDir);
			if (cacheDir.exists()){
				// 50 * 1024 * 1024 = 52,428,800 bytes. Only a cache directory at or above this
				// size triggers clearDiskCache().
				if (CommonUtils.getDirectorySize(cacheDir) >= 50 * 1024 * 1024) {
					imageLoader.clearDiskCache();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("ViewDescActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("ViewDescActivity");
		MobclickAgent.onResume(this);
	}

}
