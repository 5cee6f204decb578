/*
 * Shows items of one category in a ScrollViewWithLoadMore; the category id is read from the
 * launching intent. It also handles a press-back-twice-to-exit rule that clears a stored
 * preference and ends the process.
 */
package six.dream;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import six.dream.custom.ScrollViewWithLoadMore;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class Class2SetsActivity extends InitActivity {
	private ScrollViewWithLoadMore scrollView;
	private int categoryId;
	private long lastBackPressTime = 0;

	@Override
	public void initLayout() {
		setContentView(R.layout.class_2_sets);
		scrollView = (ScrollViewWithLoadMore) findViewById(R.id.class_2_sets_morelayout);

		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with an int under "id". Without extras, getExtras returns
		// null and this line throws.
		categoryId = bundle.getInt("id");
		scrollView.setCategory(categoryId);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only a first, non-repeated back event whose action is ACTION_UP takes this path. Every
		// other event goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
			// A second qualifying press within 3000 ms exits. For example, presses at t and t+2000
			// exit, while a press at t+4000 only shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 3000) {
				Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return result;
			} else {
				// Before exiting, "msg_msg" is blanked in the PathConfig.prefsName store and
				// MoreActivity.exitFlag is reset to 0. System.exit then ends the whole process,
				// not just this screen.
				PrefsStore settings = new PrefsStore(context, PathConfig.prefsName);
				settings.putString("msg_msg", "");
				MoreActivity.exitFlag = 0;
				finish();
				System.exit(0);
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	@Override
	public void widgetClick(View v) {
	}
}
