/*
 * Provides the search home screen. The user can type a keyword or tap one of the hot words
 * floating in a KeywordsFlow; both open ViewsActivity with the word as "typeId" and "title". On
 * creation, KeywordsLoadTask fetches hot words from ContentService behind a progress dialog, fills
 * the flow with at most 15 of them, and replaces the locally stored keywords with the new list.
 * Touches on the flow go to a GestureDetector. onKeyDown handles the back key with a two-press
 * timing check before it ends the process.
 */
package six.dream;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import six.dream.api.ContentService;
import six.dream.api.impl.ContentServiceImpl;
import six.dream.custom.KeywordsFlow;
import six.dream.model.KeyWords;
import six.dream.store.KeywordMessageDao;
import six.dream.store.impl.LocalDataDao;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class SearchActivity extends Activity implements View.OnClickListener, View.OnTouchListener{

	private EditText searchEdit;
	private Button submitButton;
	private Context context;
	private KeywordMessageDao repository;
	private ContentService keywordsService;
	KeywordsFlow keywordsFlow;
	ImageView clearIcon;
	List<KeyWords> keywords;
	/**
	 * Created in onCreate before initViews registers onTouch, because onTouch dereferences it.
	 */
	private GestureDetector gestureDetector = null;
	private GestureDetector.SimpleOnGestureListener gestureListener= new SearchGestureListener(this);
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	/**
	 * Starting at 0 makes the first qualifying back press always more than 3000 ms after the
	 * "last" one, so that press only shows the toast.
	 */
	private long lastBackPress = 0; 
	
	private void initViews(){
		
		submitButton = (Button) findViewById(R.id.search_submit);
		clearIcon = (ImageView) findViewById(R.id.search_delete);
		searchEdit = (EditText) findViewById(R.id.search_edt);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.search_keywordsflow);
		keywordsFlow.setDuration(800l);
		keywordsFlow.setOnClickListener(this);
		keywordsFlow.setOnTouchListener(this);
		submitButton.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
		searchEdit.addTextChangedListener(textWatcher);
		keywords = new ArrayList<KeyWords>();
		// context is assigned in onCreate before initViews runs; otherwise the DAO would receive
		// null.
		repository = new LocalDataDao(context);
		new KeywordsLoadTask().execute();
	}
	
	/**
	 * With 1 to 15 keywords, all of them are added in list order. With more than 15, words are
	 * drawn at random until 15 distinct ones are shown. For example, 20 keywords yield a random 15
	 * of them. An empty list adds nothing.
	 */
	static void fillKeywords(KeywordsFlow keywordsFlow, List<KeyWords> keywords){

		int index = 0;
		Random random = new Random();
		if(keywords.size() > 0){
			if(keywords.size() <= 15){
				while (index < keywords.size()) {
					keywordsFlow.addKeyword(keywords.get(index).getWord());
					index++;
				}
			}else{
				boolean flag = true;
				List<String> shownWords = new ArrayList<String>();
				String word = keywords.get(random.nextInt(keywords.size())).getWord();
				while (flag) {
					// Uses string equality, so the same word appearing in several KeyWords entries
					// is shown only once. After a word is added, the next pass finds it already
					// present and draws a new one.
					if(shownWords.indexOf(word) < 0){
						shownWords.add(word);
						keywordsFlow.addKeyword(word);
					}else{
						word = keywords.get(random.nextInt(keywords.size())).getWord();
					}
					if(shownWords.size() == 15){
						flag = false;
					}
				}
				shownWords.clear();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.search_delete:
			searchEdit.setText("");
			break;
		case R.id.search_submit:
			if("".equals(searchEdit.getText().toString().trim())){
				Toast.makeText(context, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			String typedWord = searchEdit.getText().toString().trim();
			Intent typedIntent = new Intent(context, ViewsActivity.class);
			typedIntent.putExtra("typeId", typedWord);
			typedIntent.putExtra("title", typedWord);
			typedIntent.putExtra("id", 3);
			startActivity(typedIntent);
			break;
		default:
			// Any id not listed above is treated as a tapped keyword. The view is cast to TextView
			// and its text is used as the search word.
			String tappedWord = ((TextView) v).getText().toString();
			Intent tappedIntent = new Intent(context, ViewsActivity.class);
			tappedIntent.putExtra("typeId", tappedWord);
			tappedIntent.putExtra("title", tappedWord);
			tappedIntent.putExtra("id", 3);
			startActivity(tappedIntent);
		break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		context = this;
		keywordsService = new ContentServiceImpl();
		gestureDetector = new GestureDetector(context, gestureListener);
		initViews();
	}
	
	private class KeywordsLoadTask extends AsyncTask<Object, Integer, List<KeyWords>> {

		private ProgressDialog dialog;
		
		protected void onPreExecute() {

			dialog = new ProgressDialog(context);
			dialog.setMessage(context.getResources().getString(R.string.data_request));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		protected List<KeyWords> doInBackground(Object... params) {

			// Runs off the UI thread. The dialog shown in onPreExecute stays up until
			// onPostExecute.
			return keywordsService.fetchHotWords();
		}

		protected void onPostExecute(List<KeyWords> result) {

			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			// Appends to the list created in initViews, then rebuilds the flow from scratch with
			// clear before filling it.
			keywords.addAll(result);
			keywordsFlow.clear();
			fillKeywords(keywordsFlow, keywords);
			keywordsFlow.show(1);
			// Clears the store before saving, so it holds only the latest fetch.
			repository.clearKeyWords();
			repository.saveKeyWords(result);
		}
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		
		boolean handled = true;
	    // The branch needs the back key, a repeat count of 0 and ACTION_UP. Inside it, a press
	    // more than 3000 ms after the recorded one only shows a toast and records the new time. A
	    // later press within 3000 ms clears "msg_msg", resets MoreActivity.exitFlag and ends the
	    // process.
	    if(KeyEvent.KEYCODE_BACK== keyCode&& event.getRepeatCount() == 0 && KeyEvent.ACTION_UP == event.getAction()){
	    	if(System.currentTimeMillis() - lastBackPress > 3000l) {
	    		Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show(); 
	    		lastBackPress= System.currentTimeMillis(); 
	    		return handled; 
	    	}
	    	PrefsStore prefs = new PrefsStore(this.context, PathConfig.prefsName);
			prefs.putString("msg_msg", "");
			MoreActivity.exitFlag = 0;
	    	finish();
	    	System.exit(0);
	    }
	    // Every other key event goes to the default Activity handling.
	    handled = super.onKeyDown(keyCode,event);
	    return handled; 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Returns the detector's result, so the event counts as consumed only when the detector
		// handles it.
		return gestureDetector.onTouchEvent(event);
	}
}
