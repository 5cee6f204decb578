package six.dream;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.a.a.b.a.a.c;

import java.io.File;

import six.dream.util.AppConfig;
import six.dream.util.CommonUtils;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;

public class InitApplication extends Application {

	private void initImageLoader(Context context) {
		// 创建目录
		FileUtils.createDirs(PathConfig.cacheDir);
		File cacheDir = new File(PathConfig.cacheDir);

		com.a.a.a.c_2 config = new com.a.a.a.c_2.a_2(
				context)
				.b(3)
				.a(8)
				.a().a(com.a.a.a.a.g.FIFO)
				.c(20)
				.a(new c(cacheDir)).b();
		com.a.a.a.j.a().a(config);
	}

	private void initDeviceId(Context context) {
		PathConfig.currentValue = AppConfig.mac = CommonUtils.getDeviceId2(context);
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
			// Reads the UMENG_CHANNEL meta-data entry from the manifest.
			Object value = appInfo.metaData.get("UMENG_CHANNEL");
			// 为空不赋值
			if (null != value) {
				AppConfig.extraInfo = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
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
