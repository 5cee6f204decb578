/*
 * Handler that, on what 11111, opens WebActivity for the subject at index arg1 in
 * SpecialSubjectActivity.subjects. It passes the subject's picture-list URL, name, type 2,
 * summary, image URI and first bitmap as PNG bytes.
 */
package six.dream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;

import six.dream.model.NavigationBarBean;
import six.dream.util.AppConfig;

class SpecialSubjectHandler extends Handler {
	final SpecialSubjectActivity activity;
	SpecialSubjectHandler(SpecialSubjectActivity activity){
		this.activity=activity;
	}
	/**
	 * Overriding dispatchMessage instead of handleMessage means a Runnable or Callback attached to
	 * a message never runs, and every message goes through this check.
	 */
	public void dispatchMessage(Message msg) {
		if (msg.what == 11111) {
			NavigationBarBean subject = activity.subjects.get(msg.arg1);
			// 打开新的WebView
			Intent intent = new Intent(activity.context, WebActivity.class);
			// The subject id is appended directly to AppConfig.pictureListUrl, with no separator
			// added here.
			intent.putExtra("url", AppConfig.pictureListUrl + subject.getId());
			intent.putExtra("name", subject.getName());
			intent.putExtra("type", 2);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// getBitmap1() must not be null; the quality of 100 has no effect for PNG, which is
			// lossless.
			activity.subjects.get(msg.arg1).getBitmap1().compress(Bitmap.CompressFormat.PNG, 100, baos);
			// 将Bitmap转字节保存到Intent中
			intent.putExtra("bitmap", baos.toByteArray());
			intent.putExtra("imgUri", subject.getUri1());
			intent.putExtra("summary", subject.getSummary());
			activity.startActivity(intent);
		}
	}
	
}
