/*
 * Shows a titled screen with a ScrollViewWithLoadMore for one category. initLayout inflates the
 * layout, reads the integer id and the title from the intent extras, sets the title and passes the
 * id to the load-more view. widgetClick closes the screen when the back button is clicked.
 */
package six.dream;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import six.dream.custom.ScrollViewWithLoadMore;

public class Class2ViewActivity extends InitActivity {
	public static String TAG = "Class2ViewActivity";

	// 声明变量
	private ScrollViewWithLoadMore loadMoreView;
	private String title;
	private int classId;
	private Button backButton;
	private TextView titleView;

	@Override
	public void initLayout() {
		setContentView(R.layout.class_2_view);
		titleView = (TextView) findViewById(R.id.include_title_text);
		backButton = (Button) findViewById(R.id.include_title_back);
		loadMoreView = (ScrollViewWithLoadMore) findViewById(R.id.class_2_view_morelayout);
		classId = getIntent().getExtras().getInt("id");
		title = getIntent().getExtras().getString("title");
		backButton.setOnClickListener(this);
		titleView.setText(title);
		loadMoreView.setCategory(classId);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		}
	}

}
