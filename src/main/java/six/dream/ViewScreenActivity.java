/*
 * Shows a full-screen pager over a private copy of ViewDescActivity's static list, starting at the
 * "pos" extra, with buttons to close, set wallpaper, share and save the current image. onCreate
 * clones each source tag, rewrites the clone's uri and only then calls initViews, which binds the
 * copies to the adapter and wires the buttons and share sheet. Four translate animations and the
 * barsShown flag are also set up in onCreate and kept in fields. A handler and page listener built
 * with this activity are attached to the adapter and pager, and onDestroy empties both the disk
 * and memory caches of the shared image loader.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.adapter.VScreenViewPagerAdapter2;
import six.dream.custom.CustomViewPager;
import six.dream.model.FlowTag;
import six.dream.util.CommonUtils;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

public class ViewScreenActivity extends Activity implements View.OnClickListener {
	private Button backButton;
	private CustomViewPager viewPager;
	private VScreenViewPagerAdapter2 pagerAdapter;
	TextView titleView;
	TextView numView;
	RelativeLayout topLayout;
	LinearLayout funLayout;
	private TextView closeView;
	private TextView wallpaperView;
	private TextView shareView;
	private TextView downloadView;
	
	private Dialog shareDialog;
	private View shareDialogView;
	
	private ImageView sinaView;
	private ImageView qqView;
	private ImageView weixinFriendView;
	private ImageView weixinCircleView;
	private Button cancelButton;
	
	int position = 0;
	int total = 0;
	/**
	 * Owned by this activity and filled with clones, so a uri rewritten here leaves
	 * ViewDescActivity's tag objects as they were.
	 */
	ArrayList<FlowTag> flowTags; 
	
	Animation slideUpIn;  
	Animation slideDownOut;  
	Animation slideDownIn;  
	Animation slideUpOut;  
	
	/**
	 * Read from "pos" in onCreate before initViews, which copies it into position when the list is
	 * not empty.
	 */
	private int initialPosition = 0;
	
	protected ImageLoader imageLoader;
	boolean barsShown = true;
	
	String shareUrl = null;
	
	Handler handler = new ViewScreenHandler(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewScreenPageListener(this);
	
	private void initViews() {
		backButton = (Button)findViewById(R.id.view_screen_back);
		titleView = (TextView)findViewById(R.id.view_screen_title);
		numView = (TextView)findViewById(R.id.view_screen_num);
		viewPager = (CustomViewPager)findViewById(R.id.view_screen_viewpager);
		topLayout = (RelativeLayout)findViewById(R.id.view_screen_top_layout);
		funLayout = (LinearLayout)findViewById(R.id.view_screen_fun_layout);
		
		closeView = (TextView)findViewById(R.id.view_screen_yd);
		wallpaperView = (TextView)findViewById(R.id.view_screen_bz);
		shareView = (TextView)findViewById(R.id.view_screen_share);
		downloadView = (TextView)findViewById(R.id.view_screen_download);
		
		// An empty list skips the title and counter and leaves position at 0.
		if (flowTags.size() > 0) {
			position = initialPosition;
			titleView.setText(flowTags.get(initialPosition).getName());
			numView.setText("1/" + total);
		}
		 
		// The adapter gets this activity's cloned list, not the static one.
		pagerAdapter = new VScreenViewPagerAdapter2(this, flowTags, handler, imageLoader);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		
		viewPager.setCurrentItem(position);
		
		backButton.setOnClickListener(this);
		shareView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		wallpaperView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		
		shareDialogView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
		shareDialog = new Dialog(this, R.style.dialog);
		shareDialog.setContentView(shareDialogView);
		
		Window dialogWindow = shareDialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay();  //获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Same sizing as in ViewDescActivity: 98% of the display width, pinned to the bottom.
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
	}
	
	private void downloadImage() {
		// The cache check gates both the login prompt and the save; when it fails, nothing is
		// shown from here.
		if (CommonUtils.checkCacheSize(this)) {	
			// Same rule as ViewDescActivity: an empty PathConfig.token offers login instead
			// of saving.
			if ("".equals(PathConfig.token)) {
				AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(this.getResources().getString(R.string.prompt))
					.setMessage(this.getResources().getString(R.string.download_prompt_2))
					.setPositiveButton(this.getResources().getString(R.string.user_login),new ViewScreenLoginClickListener(this))
					.setNegativeButton(this.getResources().getString(R.string.cancel),null)
					.create();
			        alertDialog.show();
			} else {
				FileUtils.saveToFavorites(this, flowTags.get(position).getBitmap());
			}
		}				
	}
	
	private void setWallpaper() {		
		// Uses the tag at position in the cloned list.
		CommonUtils.showWallpaperDialog(this, flowTags.get(position).getBitmap());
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
			
		case R.id.view_screen_back:
			finish();
			break;
		case R.id.view_screen_yd:
			// The close view finishes the activity exactly as the back button does.
			finish();
			break;
		case R.id.view_screen_bz:
			setWallpaper();
			break;
		case R.id.view_screen_share:
			CommonUtils.shareTag(shareUrl, flowTags.get(position), ViewScreenActivity.this, 2);
			break;
		case R.id.view_screen_download:
			downloadImage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_screen);
		
		//--拷贝对象数组
		flowTags = new ArrayList<FlowTag>();
		for (int i = 0; i < ViewDescActivity.flowTags.size(); i++) {
			try {
				FlowTag fTag = (FlowTag)ViewDescActivity.flowTags.get(i).clone();
				
				String fName = "";
				// The name is cut at the first underscore, or at the last dot when there is none,
				// and the extension is added back: "a/b_200.jpg" gives "a/b" + ".jpg" = "a/b.jpg",
				// while "c.png" stays "c.png".
				if (fTag.getUri().indexOf("_") > -1) {
					fName = fTag.getUri().substring(0, fTag.getUri().indexOf("_"));
				} else {
					fName = fTag.getUri().substring(0, fTag.getUri().lastIndexOf("."));
				}
				
				// A uri with no dot makes substring throw StringIndexOutOfBoundsException, which
				// the catch below does not handle.
				String fSuffix = fTag.getUri().substring(fTag.getUri().lastIndexOf("."));
				fTag.setUri(fName + fSuffix);
				
				flowTags.add(fTag);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
					
		if (flowTags != null) {
			total = flowTags.size();
		}			
				
		initialPosition = getIntent().getExtras().getInt("pos");
		
		barsShown = true;
		
		// Offsets are in pixels over 500 ms: slideUpIn moves from 150 to 0 and slideDownOut from 0
		// to 150, slideDownIn from -100 to 0 and slideUpOut from 0 to -100; fill-after keeps each
		// end position.
		slideUpIn = new TranslateAnimation(0,0,150,0);  
		slideUpIn.setDuration(500);  
		slideUpIn.setFillAfter(true);  
		slideDownOut = new TranslateAnimation(0,0,0,150);  
		slideDownOut.setDuration(500);  
		slideDownOut.setFillAfter(true);  
		slideDownIn = new TranslateAnimation(0,0,-100,0);  
		slideDownIn.setDuration(500);  
		slideDownIn.setFillAfter(true);  
		slideUpOut = new TranslateAnimation(0,0,0,-100);  
		slideUpOut.setDuration(500);  
		slideUpOut.setFillAfter(true);  
		
		imageLoader = ImageLoader.getInstance();
		// The loader is the shared singleton, so this also drops images held in memory for
		// ViewDescActivity.
		imageLoader.clearMemoryCache();
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Unlike ViewDescActivity, this clears the disk cache on every exit with no size check.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("ViewScreenActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("ViewScreenActivity");
		MobclickAgent.onResume(this);
	}
}
