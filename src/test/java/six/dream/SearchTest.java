/*
 * Drives the Search tab and SearchNewActivity through the running app and checks what reaches the
 * ViewsActivity result grid. Each test resets AppServer, launches MainActivity with AppRun, and
 * then either types a keyword or taps a word before following the started intent into the result
 * screen. Words are saved through LocalDataDao before launch, so the tests can see whether the app
 * shows them first or replaces them. Waits are tied to visible state, such as the progress bar or
 * the more row's text, because pages and hot words arrive asynchronously.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import six.dream.model.KeyWords;
import six.dream.store.impl.LocalDataDao;
import standin.AppServer;

/** J14: the Search tab's hot words and keyword search, SearchNewActivity, and the result grid. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * The hot words in the order the server returns them. Tests compare both the words shown in
	 * the flow and the words LocalDataDao stores against this list, and the stored-word check also
	 * depends on this order.
	 */
	static final List<String> HOT_WORDS = Arrays.asList("花", "风景", "猫", "夜色", "海", "城市", "美食", "星空", "雪山", "复古");

	/**
	 * Set by searchTab. The blank-keyword test reads it later to switch to another tab, so
	 * searchTab must run before that test uses it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// Resetting per test keeps paging and saved state from an earlier test out of the counts
		// asserted here.
		AppServer.start().reset();
	}

	/**
	 * The tab's activity is hosted inside the main activity's LocalActivityManager, so it is taken
	 * from there and not from a started intent.
	 */
	private SearchActivity searchTab() throws Exception {
		main = AppRun.follow(AppRun.launch());
		main.findViewById(R.id.app_radiogroup_search).performClick();
		return (SearchActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The texts of the result screen once its first page is in: back, title, captions and the more row. */
	private static List<String> results(ViewsActivity views) {
		// The progress bar turns GONE once the first page is in. Reading the texts before that
		// would miss the captions and the more row.
		AppRun.waitFor("the first page", () -> views.findViewById(R.id.views_progressBar).getVisibility() == View.GONE);
		return AppRun.texts(views.getWindow().getDecorView());
	}

	/**
	 * Keeps only texts that are hot words, in on-screen order and with any duplicates, so other
	 * labels in the flow are not counted.
	 */
	private static List<String> words(View root) {
		List<String> shown = new ArrayList<>(AppRun.texts(root));
		shown.retainAll(HOT_WORDS);
		return shown;
	}

	/** A word saved by an earlier run. */
	private static LocalDataDao savedWord(String text) {
		KeyWords word = new KeyWords();
		word.setWord(text);
		// Stored before the app starts, so the app finds it on its first load.
		LocalDataDao saved = new LocalDataDao(RuntimeEnvironment.getApplication());
		saved.saveKeyWords(Arrays.asList(word));
		return saved;
	}

	/**
	 * The text is set directly and submit is clicked, with no editor action. The submit handler
	 * alone therefore decides on trimming and on the empty check.
	 */
	private static void search(Activity screen, int edit, int submit, String keyword) {
		((EditText) screen.findViewById(edit)).setText(keyword);
		screen.findViewById(submit).performClick();
	}

	@Test
	public void typedKeywordListsTheMatchingPictures() throws Exception {
		SearchActivity search = searchTab();
		View clear = search.findViewById(R.id.search_delete);
		assertEquals(View.GONE, clear.getVisibility());
		// The spaces around the word show that the keyword is trimmed: the result title below is
		// the bare word. Once there is text, the clear button is visible.
		search(search, R.id.search_edt, R.id.search_submit, " 猫 ");
		assertEquals(View.VISIBLE, clear.getVisibility());

		ViewsActivity views = AppRun.follow(search);
		assertEquals(Arrays.asList("返回", "猫", "萌宠猫咪 1", "萌宠猫咪 2", "萌宠猫咪 3", "加载更多"), results(views));
	}

	@Test
	public void tappedHotWordListsItsPicturesAndReplacesTheSavedWords() throws Exception {
		LocalDataDao saved = savedWord("旧词");

		SearchActivity search = searchTab();
		ViewGroup flow = (ViewGroup) search.findViewById(R.id.search_keywordsflow);
		// The flow fills asynchronously. Waiting on the count before containsAll keeps a
		// half-filled flow from passing.
		AppRun.waitFor("the hot words", () -> words(flow).size() == HOT_WORDS.size());
		assertTrue(words(flow).containsAll(HOT_WORDS));
		List<String> stored = new ArrayList<>();
		for (KeyWords word : saved.loadKeyWords()) {
			stored.add(word.getWord());
		}
		// After the fetch the store holds exactly the hot words in server order, so the word saved
		// earlier is gone.
		assertEquals(HOT_WORDS, stored);

		// Looks through the flow's children for the one word to tap, and treats every child as a
		// TextView.
		for (int i = 0; i < flow.getChildCount(); i++) {
			TextView word = (TextView) flow.getChildAt(i);
			if (word.getText().toString().equals("雪山")) {
				word.performClick();
				break;
			}
		}
		ViewsActivity views = AppRun.follow(search);
		assertEquals(Arrays.asList("返回", "雪山", "雪山典藏 1", "雪山典藏 2", "雪山典藏 3", "加载更多"), results(views));
	}

	@Test
	public void searchNewShowsSavedWordsThenFetchedOnes() throws Exception {
		savedWord("旧词");
		main = AppRun.follow(AppRun.launch());
		main.findViewById(R.id.app_radiogroup_set).performClick();
		Activity sets = main.getLocalActivityManager().getCurrentActivity();
		// the fetch waits until the saved words have been seen
		PausedExecutorService network = new PausedExecutorService();
		// AsyncTask work is queued on a paused executor and runs only when runAll is called. Until
		// then the grid shows just the saved word for the first assertion.
		ShadowPausedAsyncTask.overrideExecutor(network);
		sets.findViewById(R.id.sets_search).performClick();
		SearchNewActivity searchNew = AppRun.follow(sets);
		View grid = searchNew.findViewById(R.id.search_new_keyword);
		assertEquals(Arrays.asList("旧词"), AppRun.texts(grid));

		// Releasing the queued fetch lets the fetched hot words replace the saved one. The wait
		// ends when the saved word disappears.
		network.runAll();
		AppRun.waitFor("the fetched words", () -> !AppRun.texts(grid).contains("旧词"));
		assertEquals(HOT_WORDS, AppRun.texts(grid));
		// Pressing the hot button leaves the hot words in the grid.
		searchNew.findViewById(R.id.search_new_hot).performClick();
		assertTrue(AppRun.texts(grid).containsAll(HOT_WORDS));

		// The item position comes from the word's index among the grid's texts, which holds only
		// while each item shows one text.
		shadowOf((GridView) grid).performItemClick(AppRun.texts(grid).indexOf("猫"));
		// The tapped word is passed as the typeId extra of the started intent.
		assertEquals("猫", AppRun.startedBy(searchNew).getStringExtra("typeId"));
		searchNew.findViewById(R.id.search_new_back).performClick();
		assertTrue(searchNew.isFinishing());
	}

	@Test
	public void resultGridLoadsTheNextPageAtTheBottomAndOnTheMoreRowThenEnds() throws Exception {
		SearchActivity search = searchTab();
		search(search, R.id.search_edt, R.id.search_submit, "春天");
		ViewsActivity views = AppRun.follow(search);
		GridView grid = (GridView) views.findViewById(R.id.views_gridview);
		results(views);
		// This keyword gives six items on the first page.
		assertEquals(6, grid.getCount());

		// a drag released at the bottom of the scroll
		ScrollView scroll = (ScrollView) views.findViewById(R.id.views_scrollview);
		// Scrolling far past the content clamps to the bottom. The down, move and up events that
		// follow, 100 pixels upward, make a drag released there.
		scroll.scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 200, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 200, 0));
		TextView more = (TextView) views.findViewById(R.id.load_more_text);
		// The more row shows its normal text again once the load ends, which marks the second page
		// as in. Six pictures plus two gives eight.
		AppRun.waitFor("the second page", () -> more.getText().toString().equals("加载更多"));
		assertEquals(8, grid.getCount());
		assertTrue(AppRun.texts(views.getWindow().getDecorView()).contains("春日花园 8"));

		// Clicking the more row asks for a third page. There is none, so only the text changes to
		// the end label and the count stays eight.
		views.findViewById(R.id.load_more_layout).performClick();
		AppRun.waitFor("the end", () -> more.getText().toString().equals("已加载全部"));
		assertEquals(8, grid.getCount());

		// Position 7 is the last of the eight pictures. The detail intent carries it as pos, with
		// type "4".
		shadowOf(grid).performItemClick(7);
		Intent detail = AppRun.startedBy(views);
		assertEquals(ViewDescActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7, detail.getIntExtra("pos", -1));
		assertEquals("4", detail.getStringExtra("type"));
	}

	@Test
	public void emptyOrBlankKeywordShowsTheToastAndOpensNothing() throws Exception {
		SearchActivity search = searchTab();
		// Both an empty and a spaces-only keyword must give the prompt toast and start nothing.
		// The toast is reset each round so that an earlier toast cannot satisfy the check.
		for (String keyword : new String[] { "", "   " }) {
			ShadowToast.reset();
			search(search, R.id.search_edt, R.id.search_submit, keyword);
			assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(search).getNextStartedActivity());
		}

		// main was set by searchTab. The Classes tab's search button opens SearchNewActivity,
		// which gets the same check with its own edit and submit ids.
		main.findViewById(R.id.app_radiogroup_classes).performClick();
		Activity classes = main.getLocalActivityManager().getCurrentActivity();
		classes.findViewById(R.id.classes_search).performClick();
		SearchNewActivity searchNew = AppRun.follow(classes);
		ShadowToast.reset();
		search(searchNew, R.id.search_new_edt, R.id.search_new_submit, " ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(searchNew).getNextStartedActivity());
	}
}
