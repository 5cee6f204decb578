/*
 * Shows the help centre list. onCreate sets up the views, binds HelpAdapter to the public
 * helpBeans list and starts LoadHelpTask, which fetches the entries through UserService in the
 * background and then either fills the list or shows the no-data text.
 */
package six.dream;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import six.dream.adapter.HelpAdapter;
import six.dream.api.UserService;
import six.dream.api.impl.UserRemoteSource;
import six.dream.model.HelpBean;

public class HelpActivity extends Activity {
	private Button backButton;
	private ListView helpList;
	private LinearLayout loadLayout;
	private TextView noDataText;
	private HelpAdapter helpAdapter;
	/**
	 * Backing list shared with the adapter; it is refilled in place so the adapter keeps seeing
	 * the same object.
	 */
	public List<HelpBean> helpBeans = new ArrayList<HelpBean>();

	private UserService userService;

	private View.OnClickListener closeListener = new HelpCloseListener(this);

	/**
	 * 初始化成员组件
	 */
	private void initViews() {
		this.backButton = (Button) findViewById(R.id.help_back);
		this.helpList = (ListView) findViewById(R.id.help_list);
		this.loadLayout = (LinearLayout) findViewById(R.id.help_load);
		this.noDataText = (TextView) findViewById(R.id.help_no_data);
		this.backButton.setOnClickListener(this.closeListener);
		this.helpAdapter = new HelpAdapter(this, this.helpBeans);
		this.helpList.setAdapter(this.helpAdapter);
	}

	/**
	 * 加载帮助中心
	 */
	private void loadHelp() {
		// Called after initViews so the adapter exists when the result arrives.
		new LoadHelpTask().execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		this.userService = new UserRemoteSource();
		initViews();
		loadHelp();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HelpActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HelpActivity");
		MobclickAgent.onResume(this);
	}

	private class LoadHelpTask extends AsyncTask<Object, Integer, List<HelpBean>> {

		@Override
		protected List<HelpBean> doInBackground(Object... params) {
			return HelpActivity.this.userService.fetchHelpList();
		}

		@Override
		protected void onPostExecute(List<HelpBean> list) {
			// The loading indicator is hidden whatever the result.
			HelpActivity.this.loadLayout.setVisibility(View.GONE);
			// A non-empty result replaces the old entries and notifies the adapter; an empty one
			// leaves the list as it was and shows the no-data text.
			if (list.size() > 0) {
				HelpActivity.this.helpBeans.clear();
				HelpActivity.this.helpBeans.addAll(list);
				HelpActivity.this.helpAdapter.notifyDataSetChanged();
			} else {
				HelpActivity.this.noDataText.setVisibility(View.VISIBLE);
			}
		}
	}
}
