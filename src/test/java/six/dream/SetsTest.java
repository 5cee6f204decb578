/*
 * Checks the Sets tab's album list and its second-level picture wall, the paged photo wall reached
 * from the home page's class panel, and Class2SlideActivity started directly with extras. The
 * helpers tab, shown and detail come from ClassesTest: shown waits for a number of items and
 * returns their captions, and detail opens a picture and returns its title and position label.
 * Each test resets AppServer and clears PathConfig.token, so no user is logged in.
 */
package six.dream;

import static org.junit.Assert.assertEquals;
import static six.dream.ClassesTest.detail;
import static six.dream.ClassesTest.shown;
import static six.dream.ClassesTest.tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import six.dream.util.PathConfig;
import standin.AppServer;

/** The Sets tab (J11) and the photo wall of a series (J7). */
@RunWith(RobolectricTestRunner.class)
public class SetsTest {

	@Before
	public void setUp() {
		AppServer.start().reset();
		// An empty token means no login for every request these tests make.
		PathConfig.token = "";
	}

	@Test
	public void albumOpensItsPicturesAndAPictureItsDetail() throws Exception {
		Activity sets = tab(R.id.app_radiogroup_set);
		AdapterView<?> albums = (AdapterView<?>) sets.findViewById(R.id.sets_wallfall);
		assertEquals(Arrays.asList("春日花园", "荷塘清晨", "樱花小径", "向日葵田", "郁金香", "玫瑰园"), shown(albums, 6));

		// Tapping album index 1 shows its pictures inside the same tab, so the title and the
		// second wall are looked up on the sets activity itself.
		AppRun.tapItem(albums, 1);
		assertEquals("荷塘清晨", ((TextView) sets.findViewById(R.id.sets_2_title)).getText());
		AdapterView<?> pictures = (AdapterView<?>) sets.findViewById(R.id.sets_2_wallfall);
		assertEquals(Arrays.asList("荷塘清晨 1", "荷塘清晨 2"), shown(pictures, 2));
		// Picture index 1 of two reads as "2/2".
		assertEquals(Arrays.asList("荷塘清晨 2", "2/2"), detail(sets, pictures, 1));
	}

	@Test
	public void photoWallLoadsTheNextPageAndStopsAtTheEnd() throws Exception {
		Activity main = AppRun.follow(AppRun.launch());
		// The home screen is the group's child registered under "homepage". Its class panel opens
		// the series list.
		Activity home = ((ActivityGroup) main).getLocalActivityManager().getActivity("homepage");
		home.findViewById(R.id.homepage_container2_more).performClick();
		AdapterView<?> classes = (AdapterView<?>) home.findViewById(R.id.homepage_container2_class_gridview);
		AppRun.waitFor("the classes", () -> classes.getChildCount() > 0);
		classes.getChildAt(0).findViewById(R.id.container_class_layout).performClick();
		// The class cell starts the series activity through main, not through the embedded home
		// screen, so the intent is taken from main.
		Activity series = AppRun.start(AppRun.startedBy(main));
		AdapterView<?> rows = (AdapterView<?>) series.findViewById(R.id.layout_listview);
		AppRun.waitFor("the series", () -> rows.getChildCount() > 0);
		rows.getChildAt(0).findViewById(R.id.homepage2_list_item_layout).performClick();
		Activity wall = AppRun.start(AppRun.startedBy(series));
		assertEquals("春日花园", ((TextView) wall.findViewById(R.id.include_title_text)).getText());

		AdapterView<?> pictures = (AdapterView<?>) wall.findViewById(R.id.layout_gridview);
		shown(pictures, 6);
		TextView more = (TextView) wall.findViewById(R.id.load_more_text);
		wall.findViewById(R.id.load_more_layout).performClick();
		// The first page has six pictures. One load adds the seventh and eighth, for eight in all.
		assertEquals(Arrays.asList("春日花园 7", "春日花园 8"), shown(pictures, 8).subList(6, 8));
		wall.findViewById(R.id.load_more_layout).performClick();
		// A second load finds nothing more, so the more text turns to the end label and the count
		// stays eight.
		AppRun.waitFor("the end", () -> "已加载全部".equals(more.getText().toString()));
		assertEquals(8, pictures.getCount());
		// Index 4 is the fifth of eight pictures, hence "5/8".
		assertEquals(Arrays.asList("春日花园 5", "5/8"), detail(wall, pictures, 4));
	}

	@Test
	public void groupOrAlbumPicturesByClickTypeOpenWithTheirExtras() throws Exception {
		// nothing in the app opens this screen: it is started with the extras it reads, after the start
		Activity main = AppRun.follow(AppRun.launch());
		Intent group = new Intent(main, Class2SlideActivity.class)
				.putExtra("title", "风景").putExtra("typeId", 143).putExtra("clickType", 1);
		Activity slide = AppRun.start(group);
		AdapterView<?> pictures = (AdapterView<?>) slide.findViewById(R.id.classes_slide_gridview);
		assertEquals(Arrays.asList("山川湖泊 1", "山川湖泊 2", "山川湖泊 3", "雪山典藏 1", "雪山典藏 2", "雪山典藏 3"),
				shown(pictures, 6));
		assertEquals(Arrays.asList("山川湖泊 2", "2/6"), detail(slide, pictures, 1));

		// Copies the group intent, keeping its title, and overrides typeId and clickType so that
		// one album's pictures are listed.
		Activity album = AppRun.start(new Intent(group).putExtra("typeId", 1).putExtra("clickType", 2));
		AdapterView<?> albumPictures = (AdapterView<?>) album.findViewById(R.id.classes_slide_gridview);
		assertEquals("春日花园 6", shown(albumPictures, 6).get(5));
	}
}
