/*
 * Runs once at process start, before any activity: it stores the device id in two shared static
 * fields, configures the global Universal Image Loader instance, and reads the distribution
 * channel from the manifest. The image loader uses eight worker threads at priority 3 that take
 * tasks in FIFO order, a memory cache sized at 20 percent of the app's available memory that holds
 * one size per image, and an unbounded disk cache in PathConfig.cacheDir.
 */
package six.dream;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import six.dream.util.AppConfig;
import six.dream.util.CommonUtils;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

public class InitApplication extends Application {

	private void initImageLoader(Context context) {
		// 创建目录
		FileUtils.createDirs(PathConfig.cacheDir);
		// The directory is created first so the disk cache has a place to write.
		File cacheDir = new File(PathConfig.cacheDir);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.threadPoolSize(8)
				.denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCacheSizePercentage(20)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);
	}

	private void initDeviceId(Context context) {
		PathConfig.deviceId = AppConfig.mac = CommonUtils.getDeviceId(context);
	}

	/**
	 * 获取渠道名称
	 * 
	 * @param context
	 */
	private void initChannel(Context context) {
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get("UMENG_CHANNEL");
			// 为空不赋值
			if (null != value) {
				AppConfig.channel = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the channel keeps its prior value.
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化数据
		initDeviceId(getApplicationContext());
		initImageLoader(getApplicationContext());
		initChannel(getApplicationContext());
	}

}
