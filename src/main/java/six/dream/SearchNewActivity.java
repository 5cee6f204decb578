/*
 * Shows a keyword search screen: typed text or a tapped keyword opens ViewsActivity with the word
 * as both typeId and title and an id of 3. The grid shows a random pick of at most 12 words from
 * hotKeywords. That pool is first filled from the words stored through keywordHistory, then
 * replaced by the list LoadKeywordsTask fetches from keywordRepository. After each fetch the
 * stored words are cleared and rewritten, so the next launch starts from the last fetched list.
 * keywords, the list handed to the adapter, is only ever changed in place.
 */
package six.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import six.dream.adapter.KeyWordsAdapter;
import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.store.KeywordMessageDao;
import six.dream.store.impl.LocalDataDao;
import six.dream.model.KeyWords;

public class SearchNewActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backButton, submitButton;
	private TextView hotView;
	private ImageView deleteImage;
	private EditText searchEdit;
	private GridView keywordGrid;
	private ProgressBar loadingBar;

	/**
	 * Local store of the last fetched hot words, read at startup and rewritten after each fetch.
	 */
	private KeywordMessageDao keywordHistory;
	private ContentService keywordRepository;

	/**
	 * The shown subset; positions passed to onItemClick index into this list.
	 */
	private List<KeyWords> keywords;
	/**
	 * Full pool the random pick draws from; tapping the hot label reshuffles from it.
	 */
	private List<KeyWords> hotKeywords;
	private KeyWordsAdapter adapter;
	private Context context;

	private void initViews() {
		backButton = (Button) findViewById(R.id.search_new_back);
		submitButton = (Button) findViewById(R.id.search_new_submit);
		deleteImage = (ImageView) findViewById(R.id.search_new_delete);
		searchEdit = (EditText) findViewById(R.id.search_new_edt);
		hotView = (TextView) findViewById(R.id.search_new_hot);
		keywordGrid = (GridView) findViewById(R.id.search_new_keyword);
		loadingBar = (ProgressBar) findViewById(R.id.search_new_bar);

		adapter = new KeyWordsAdapter(context, keywords);
		keywordGrid.setAdapter(adapter);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		hotView.setOnClickListener(this);
		keywordGrid.setOnItemClickListener(this);

		// Stored words are shown at once, before the network fetch started below returns.
		List<KeyWords> list = this.keywordHistory.loadKeyWords();
		hotKeywords.clear();
		hotKeywords.addAll(list);
		showRandomKeywords(hotKeywords);
		new LoadKeywordsTask().execute();
	}

	// Shows up to 12 distinct keywords picked at random from the given list.
	private void showRandomKeywords(List<KeyWords> keyWordsList) {
		List<KeyWords> list = new ArrayList<KeyWords>();
		HashSet<Integer> ids = new HashSet<Integer>();
		// Draws indices until it holds every index or 12 distinct ones: with 5 words all 5 end up
		// shown, with 30 words 12 are.
		do {
			int index = (int) (Math.random() * keyWordsList.size());
			// With an empty list the index is 0 and fails this check, so nothing is added and the
			// loop ends because 0 equals the size.
			if (index >= 0 && index < keyWordsList.size()) {
				ids.add(index);
			}
		} while (ids.size() != keyWordsList.size() && ids.size() != 12);
		for (Integer id : ids) {
			list.add(keyWordsList.get(id));
		}
		// An empty pick leaves the current grid as it was instead of clearing it.
		if (list.size() > 0) {
			keywords.clear();
			keywords.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_new_back:
			finish();
			break;
		case R.id.search_new_submit:
			// The text is trimmed first, so input of only spaces counts as empty and shows a toast
			// instead of starting a search.
			if ("".equals(searchEdit.getText().toString().trim())) {
				Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
			} else {
				String keyword = searchEdit.getText().toString().trim();
				Intent intent = new Intent(context, ViewsActivity.class);
				intent.putExtra("typeId", keyword);
				intent.putExtra("title", keyword);
				intent.putExtra("id", 3);
				startActivity(intent);
			}
			break;
		case R.id.search_new_delete:
			searchEdit.setText("");
			break;
		case R.id.search_new_hot:
			showRandomKeywords(hotKeywords);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_new);
		context = SearchNewActivity.this;
		keywordHistory = new LocalDataDao(context);
		keywordRepository = new ContentServiceImpl();
		keywords = new ArrayList<KeyWords>();
		hotKeywords = new ArrayList<KeyWords>();
		// The lists and the store must exist before initViews, which builds the adapter from
		// keywords and reads keywordHistory.
		initViews();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, ViewsActivity.class);
		intent.putExtra("typeId", this.keywords.get(position).getWord());
		intent.putExtra("title", this.keywords.get(position).getWord());
		intent.putExtra("id", 3);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume, keeping the two calls paired.
		MobclickAgent.onPageEnd("SearchNewActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchNewActivity");
		MobclickAgent.onResume(this);

	}

	private class LoadKeywordsTask extends
			AsyncTask<Object, Integer, List<KeyWords>> {

		@Override
		protected List<KeyWords> doInBackground(Object... params) {
			// Runs off the main thread; the result is applied in onPostExecute on the main thread.
			return keywordRepository.fetchHotWords();
		}

		@Override
		protected void onPostExecute(List<KeyWords> result) {
			// The fetched list becomes both the new pool and the shown pick, then replaces the
			// stored words.
			loadingBar.setVisibility(View.GONE);
			hotKeywords.clear();
			hotKeywords.addAll(result);
			showRandomKeywords(result);
			keywordHistory.clearKeyWords();
			keywordHistory.saveKeyWords(result);
		}
	}
}
