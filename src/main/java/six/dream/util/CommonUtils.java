/*
 * Static helpers for storage and cache size queries on external storage and AppConfig.dataDir,
 * screen metrics, dialogs and list views, text normalizing and highlighting, date formatting,
 * launching an activity per content type, sharing through OnekeyShare, and network, email and
 * device checks. Several helpers show Toasts or dialogs, so they need a UI-capable Context and the
 * UI thread. The two screen-size methods share one static DisplayMetrics. shareTag chains
 * captureScreen, checkSdCard and saveBitmap before it builds the share dialog.
 */
package six.dream.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import six.dream.Class2ViewActivity;
import six.dream.ClassesTopViewActivity;
import six.dream.PhotoWallActivity;
import six.dream.R;
import six.dream.ViewsActivity;
import six.dream.VipActivity;
import six.dream.WebActivity;
import six.dream.listener.ShareTextCustomizer;
import six.dream.model.FlowTag;

/**
 * 工具集
 */
public class CommonUtils {

	/**
	 * Shared scratch object, overwritten on every getScreenHeight or getScreenWidth call.
	 */
	static DisplayMetrics dm = new DisplayMetrics();

	/**
	 * 获取SD卡剩余内存量（单位KB）
	 */
	public static double getAvailableStorageKb() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();

		// The product is a long and the division is integer, so the returned double is a whole
		// number of KB; 1000 free blocks of 4096 bytes give 4000.
		return (availCount * blockSize) / 1024;
	}

	/**
	 * 获取文件夹大小
	 */
	public static double getDirectorySize(File file) {
		// Sums file lengths in bytes and recurses into subdirectories; a non-directory or
		// unreadable folder makes listFiles return null and contributes 0.
		double result = 0;
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				result += getDirectorySize(files[i]);
			} else {
				result += files[i].length();
			}
		}
		return result;
	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// The context must be an Activity, or the cast above throws ClassCastException; the value
		// is read from the shared dm after getMetrics fills it.
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	public static AlertDialog createChoiceDialog(Context context,
			ListView listView, List<String> list) {
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, list));
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The list view fills the whole dialog with zero spacing; the caller supplies listView,
		// for example from createListView, and must still show the dialog.
		dialog.setView(listView, 0, 0, 0, 0);
		return dialog;
	}

	public static Bitmap captureScreen(Activity ctx) {
		View cv = ctx.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
		final Bitmap bmp = cv.getDrawingCache();
		Rect frame = new Rect();
		cv.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame equals the status bar height, so the crop drops that strip;
		// a 1280-high cache with a 50-pixel bar gives a 1230-high bitmap starting at row 50.
		int statusBarHeight = frame.top;
		return Bitmap.createBitmap(bmp, 0, statusBarHeight,
				bmp.getWidth(), bmp.getHeight() - statusBarHeight);
	}

	/**
	 * 创建单选列表
	 */
	public static ListView createListView(Context context, int id) {
		ListView listView = new ListView(context);
		listView.setId(id);
		// Single-choice mode lets the simple_list_item_single_choice rows used by
		// createChoiceDialog show a checked state.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setCacheColorHint(0);
		listView.setSelected(true);
		listView.setItemsCanFocus(true);
		listView.setItemChecked(1, true);
		listView.setPadding(5, 0, 0, 0);
		return listView;
	}

	public static CharSequence highlightText(String source, int start, int end) {
		ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder builder = new SpannableStringBuilder(source);
		// start is inclusive and end exclusive, so ("abcdef", 1, 3) paints "bc" red; indexes
		// outside the text make setSpan throw.
		builder.setSpan(foregroundSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 标准化文本，替换全角字符为半角字符
	 * 
	 * @throws PatternSyntaxException
	 */
	public static String normalizeText(String text)
			throws PatternSyntaxException {

		// replaceAll takes regexes, but these marks are not metacharacters, so each is replaced
		// literally; the 『』 quotes are then removed and the ends trimmed, so "【新】『作』" becomes
		// "[新]作".
		String newText = text.replaceAll("【", "[");
		newText = newText.replaceAll("】", "]");
		newText = newText.replaceAll("！", "!");
		newText = Pattern.compile("[『』]")
				.matcher(newText).replaceAll("").trim();
		return newText;
	}

	public static String formatDate(Date date) {
		// A new formatter is built per call and produces zero-padded year-month-day with hyphens
		// in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	public static void showWallpaperDialog(Context context, Bitmap bitmap) {
		// Only the positive button acts, by handing the bitmap to WallpaperClickListener; the
		// neutral button just closes the dialog.
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("确定将图片设置为主屏壁纸吗？").setCancelable(true)
				.setPositiveButton("是", new WallpaperClickListener(context, bitmap))
				.setNeutralButton("否", null).show();
	}

	/**
	 * 打开指定模块
	 */
	public static void openTarget(Context context, String typeId, String title,
			int id) {
		try {
			// id picks the target: 1 opens WebActivity, 2 ViewsActivity, 3 Class2ViewActivity, 4
			// PhotoWallActivity, 5 VipActivity and 6 ClassesTopViewActivity; any other id starts
			// nothing.
			if (id == 1) {
				String url = "";
				if (!typeId.startsWith("http://") && !typeId.startsWith("https://")) {
					url = "http://" + typeId;
				} else {
					url = typeId;
				}
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", title);
				context.startActivity(intent);
			} else if (id == 2) {
				Intent intent = new Intent(context, ViewsActivity.class);

				intent.putExtra("typeId", typeId);
				intent.putExtra("title", title);
				// Both the id 2 and the id 5 branch pass the extra "id" as 2, whatever typeId
				// holds.
				intent.putExtra("id", 2);
				context.startActivity(intent);
			} else if (id == 3) {
				Intent intent = new Intent(context, Class2ViewActivity.class);
				// For ids 3, 4 and 6 typeId must be numeric; otherwise the NumberFormatException
				// is caught below and no activity starts.
				intent.putExtra("id", Integer.parseInt(typeId));
				intent.putExtra("title", title);
				context.startActivity(intent);
			} else if (id == 4) {
				Intent intent = new Intent(context, PhotoWallActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", Integer.parseInt(typeId));
				context.startActivity(intent);
			} else if (id == 5) {
				Intent intent = new Intent(context, VipActivity.class);

				intent.putExtra("typeId", typeId);
				intent.putExtra("title", title);
				intent.putExtra("id", 2);
				context.startActivity(intent);
			} else if (id == 6) {
				Intent intent = new Intent(context,
						ClassesTopViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("id", Integer.parseInt(typeId));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void saveBitmap(Bitmap bitmap, String path, String fileName) {
		File file = new File(path);
		// mkdir creates only the last folder, so the parent of path must already exist for the
		// stream to open; write failures are only printed.
		if (!file.exists()) {
			file.mkdir();
		}
		try {
			String image = path + File.separator + fileName;
			FileOutputStream out = new FileOutputStream(image);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void shareApp(String url, String imgUrl, String imagePath,
			String title, String text, Activity context) {
		// Both AppConfig and PathConfig receive the text and url as shared static state,
		// overwriting whatever a previous share left there.
		AppConfig.shareText = PathConfig.shareText = text;
		AppConfig.shareUrl = PathConfig.shareUrl = url;

		final String appName = context.getString(R.string.app_name);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.logo, appName);
		oks.setText(text);
		oks.setShareContentCustomizeCallback(new ShareTextCustomizer());
		oks.setImagePath(imagePath);
		oks.setImageUrl(imgUrl);
		oks.setAddress("12345678901");
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.setComment("世界的，我们的");
		oks.setSite(appName);
		oks.setSiteUrl(url);
		oks.setVenueName(title);
		oks.setVenueDescription("最珍贵的记忆");
		oks.setSilent(false);
		oks.show(context);
	}

	public static void shareTag(String imgUrl, FlowTag tag,
			Activity context, int id) {
		String cacheFileName = "";
		Bitmap bitmap = captureScreen(context);
		// The current time in milliseconds names the capture, so successive shares write separate
		// files.
		String baseImgName = String.valueOf(System.currentTimeMillis());
		boolean sdCardExist = CommonUtils.checkSdCard(context);
		// Without a usable SD card the capture is not saved, and cacheFileName stays empty, so an
		// empty image path is passed on.
		if (sdCardExist) {
			saveBitmap(bitmap, AppConfig.imageDir, baseImgName + ".png");
			cacheFileName = AppConfig.imageDir + baseImgName
					+ ".png";

		}

		final String appName = context.getString(R.string.app_name);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.logo, appName);
		if (1 == id) {
			// For id 1 the share text is the tag content cut to 25 characters plus "...", so a
			// 30-character content becomes 28 characters; other ids use a fixed slogan.
			if (tag.getContent().length() > 25) {
				oks.setText(tag.getContent().substring(0, 25) + "...");
			} else {
				oks.setText(tag.getContent());
			}
		} else {
			oks.setText("世界的，我们的");
		}
		oks.setImagePath(cacheFileName);
		oks.setImageUrl(imgUrl);
		oks.setAddress("12345678901");
		oks.setTitle(appName);
		oks.setTitleUrl(UrlConstants.homeUrl);
		oks.setUrl(UrlConstants.homeUrl); 
		oks.setComment("世界的，我们的");
		oks.setSite(appName);
		oks.setSiteUrl(imgUrl);
		oks.setVenueName(appName);
		oks.setVenueDescription("最珍贵的记忆");
		oks.setSilent(false);
		oks.show(context);
	}

	/**
	 * 返回SD卡剩余内存量（单位MB）
	 */
	public static double getAvailableStorageMb() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();

		// Integer division twice drops fractions of a MB; 300000 free blocks of 4096 bytes give
		// 1171.
		return (availCount * blockSize) / 1024 / 1024;
	}

	/**
	 * 获取SD卡总容量（单位MB）
	 */
	public static double getTotalStorageMb() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();

		// Same arithmetic as getAvailableStorageMb, but over all blocks, whether free or used.
		return (blockCount * blockSize) / 1024 / 1024;
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串.
	 */
	public static String toHalfWidth(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space becomes an ASCII space; other characters strictly between
			// U+FF00 and U+FF5F are shifted down by 65248, so '！' (U+FF01) becomes '!' (U+0021).
			if (c[i] == '　') {
				c[i] = ' ';
			} else if (c[i] > '＀' && c[i] < '｟') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public static String formatDateCompact(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(date);
	}

	/**
	 * 返回缓存大小(MB)
	 */
	public static double getCacheSizeMb() {
		File dataFolder = new File(AppConfig.dataDir);
		// Divides in double arithmetic, so fractions remain; 1572864 bytes give 1.5.
		return getDirectorySize(dataFolder) / 1024D / 1024D;
	}

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static double getCacheSizeKb() {
		File dataFolder = new File(AppConfig.dataDir);
		return getDirectorySize(dataFolder) / 1024D;
	}

	public static String getDeviceId(Context context) {
		return CommonUtils.getTelephonyManager(context).getDeviceId();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// With no active network the info is null, which is reported as unavailable.
		return info != null ? info.isAvailable() : false;
	}

	public static boolean isValidEmail(String email) {
		boolean result = false;
		try {
			Pattern p = Pattern
					.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
			java.util.regex.Matcher m = p.matcher(email);

			// matches requires the whole string to fit the pattern, not just a part; any
			// exception, such as one from a null email, gives false.
			result = m.matches();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		String tmp = uuid.toString();
		// The 36-character UUID string has hyphens at indexes 8, 13, 18 and 23, and joining the
		// pieces between them leaves 32 hex digits.
		tmp = tmp.substring(0, 8) + tmp.substring(9, 13) + tmp.substring(14, 18)
				+ tmp.substring(19, 23) + tmp.substring(24);
		return tmp;
	}

	/**
	 * 检查cache大小
	 */
	public static boolean checkCacheSize(Context context) {
		boolean ret = false;
		// Less than 500 KB free on external storage counts as too small; the user gets a Toast and
		// the method returns false.
		if (CommonUtils.getAvailableStorageKb() < 500) {
			Resources res = context.getResources();
			Toast.makeText(context, res.getString(R.string.cache_too_small),
					Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}

		return ret;
	}

	public static boolean checkSdCard(Context context) {
		boolean result = false;
		String status = Environment.getExternalStorageState();
		System.out.println("+++" + Environment.MEDIA_MOUNTED.equals(status));
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File externalRootDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(externalRootDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();

			long size = (availCount * blockSize) / 1024;
			// Requires the storage to be mounted and more than 50 KB free; each failure shows its
			// own Toast, so this must run on a thread with a Looper, normally the UI thread.
			if (size > 50) {
				result = true;
			} else {
				Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	public static List<String> getEmailList(Context context) {
		// Copies the R.array.email resource into a mutable list that the caller may change.
		List<String> result = new ArrayList<String>();
		String[] emails = context.getResources().getStringArray(R.array.email);
		for (int i = 0; i < emails.length; i++) {
			result.add(emails[i]);
		}
		return result;
	}
}
