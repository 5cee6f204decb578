/*
 * Displays one Message passed in the intent extra "message_key": its title, its creation date, and
 * its content rendered from HTML into a scrollable text view. bindViews must run before any of the
 * text fields are set. showContent renders whatever is held in the content field.
 */
package six.dream;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import six.dream.model.Message;

public class MsgDetail extends Activity implements View.OnClickListener {

	private TextView titleText,dateText,contentText;
	private Button backButton;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail);
		// The caller must put a Message under "message_key"; the lines below dereference it
		// without a check.
		Message model = (Message) getIntent().getSerializableExtra(
				"message_key");
		bindViews();
		titleText.setText(model.getTitle());
		dateText.setText(model.getCreateDate());
		// Lets the TextView scroll long content by itself, without an enclosing ScrollView.
		contentText.setMovementMethod(new ScrollingMovementMethod());
		// Kept in a field so that showContent can render it again later.
		content = model.getContent();
		backButton.setOnClickListener(this);
		showContent();
	}

	/**
	 * 查找各控件并赋值
	 */
	private void bindViews() {
		titleText = (TextView) findViewById(R.id.title);
		dateText = (TextView) findViewById(R.id.declaredate);
		contentText = (TextView) findViewById(R.id.content);
		backButton = (Button) findViewById(R.id.msg_detail_back);
	}

	public void showContent() {
		// No image getter is passed, so <img> tags get no loaded picture. No tag handler is
		// passed, so tags that Html does not support are dropped.
		Spanned sp = Html.fromHtml(content, null, null);
		contentText.setText(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_detail_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgDetail");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MsgDetail");
		MobclickAgent.onResume(this);
	}
}
