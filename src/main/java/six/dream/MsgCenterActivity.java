/*
 * Shows the locally stored message list. onCreate clears the global new-message flag and hides the
 * main screen's new tag. initViews then loads messages with the argument "0" from LocalDataDao and
 * binds them to a MessageAdapter that also receives this activity's handler. Each onResume marks
 * the stored messages read and shows the empty-state text if the list loaded at creation was
 * empty. The back button closes the screen; the help and suggest buttons open their own
 * activities.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import six.dream.adapter.MessageAdapter;
import six.dream.model.Message;
import six.dream.store.KeywordMessageDao;
import six.dream.store.impl.LocalDataDao;
import six.dream.util.PathConfig;

/**
 * 消息中心
 */
public class MsgCenterActivity extends Activity implements View.OnClickListener {

	List<Message> messages;
	MessageAdapter adapter;
	KeywordMessageDao repository;
	Context context;

	private Button backButton,helpButton,suggestButton;
	private TextView titleText;
	TextView emptyView;
	private ListView listView;

	/**
	 * Built with this activity as its argument and handed to the MessageAdapter in initViews.
	 */
	private Handler handler = new MsgCenterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_center);
		context = this;
		// Must be assigned before initViews runs, because initViews loads the message list from
		// it.
		repository = new LocalDataDao(context);
		// Both the shared flag and the main screen's tag are cleared as soon as the center opens,
		// before any message is shown.
		PathConfig.hasNewMessage = false;
		MainActivity.setNewTagVisible(false);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.include_title_back);
		helpButton = (Button) findViewById(R.id.msg_center_help);
		suggestButton = (Button) findViewById(R.id.msg_center_suggest);
		emptyView = (TextView) findViewById(R.id.msg_center_msg);
		titleText = (TextView) findViewById(R.id.include_title_text);
		listView = (ListView) findViewById(R.id.center_list);
		// The list is loaded once here and never reloaded, so the empty check in onResume always
		// reflects the messages present at creation.
		messages = repository.loadMessages("0");
		adapter = new MessageAdapter(context, messages, handler);
		listView.setAdapter(adapter);

		// 执行添加监听事件
		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		suggestButton.setOnClickListener(this);

		titleText.setText(getResources().getString(R.string.msg_center));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_title_back:
			finish();
			break;
		case R.id.msg_center_help:
			startActivity(new Intent(context, HelpActivity.class));
			break;
		case R.id.msg_center_suggest:
			startActivity(new Intent(context, SuggestActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MsgCenterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MsgCenterActivity");
		MobclickAgent.onResume(this);
		// Runs on every resume, so messages that arrive while the screen is open are marked read
		// the next time it returns to the foreground.
		repository.markMessagesRead();
		// This only switches the empty text on; nothing in this class hides it again.
		if (messages.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
