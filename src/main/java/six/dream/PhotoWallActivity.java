/*
 * Shows the photo wall for one category. initLayout reads the "id" and "title" extras, shortens
 * the title for the header, and passes the id to the ScrollViewWithLoadMoreByGridView through
 * setCategory. onDestroy asks that view to trim its cache. widgetClick finishes the activity when
 * the back button id is clicked.
 */
package six.dream;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import six.dream.custom.ScrollViewWithLoadMoreByGridView;

/**
 * 图片显示
 */
public class PhotoWallActivity extends InitActivity {

	private TextView titleText;
	private Button backButton;
	private ScrollViewWithLoadMoreByGridView photoWallView;
	private int wallId;
	private String title;

	@Override
	public void initLayout() {

		setContentView(R.layout.photo_wall);
		titleText = (TextView) findViewById(R.id.include_title_text);
		backButton = (Button) findViewById(R.id.include_title_back);
		photoWallView = (ScrollViewWithLoadMoreByGridView) findViewById(R.id.photo_wall_morelayout);
		// getExtras() must not be null. A missing "id" gives 0, because that is the default for
		// getInt.
		wallId = getIntent().getExtras().getInt("id");
		title = getIntent().getExtras().getString("title");
		backButton.setOnClickListener(this);

		// Titles longer than 7 characters are cut. For example, "Autumn Leaves Gallery" (21
		// characters) becomes "Autumn ...". A title of exactly 7 characters, or a null title, is
		// shown as it is.
		if (title != null && title.length() > 7) {
			titleText.setText(title.substring(0, 7) + "...");
		} else {
			titleText.setText(title);
		}
		photoWallView.setCategory(wallId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wall view's cache is released only when the activity is destroyed, not when it is
		// paused.
		photoWallView.trimCache();
	}

	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
