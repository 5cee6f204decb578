/*
 * Builds a row for one item through each of the app's list adapters, then hands that same View
 * back as convertView for another item, as a scrolling list does. Each test checks that nothing of
 * the first item stays in the reused row: its title, the first category's colour and icon, or an
 * image that arrives after the row has moved on. The image test loads through AppServer and the
 * category test sets the static HomePage2Activity.interestImagesOutdated, so both touch state
 * shared across the JVM.
 */
package six.dream.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import six.dream.AppRun;
import six.dream.HomePage2Activity;
import six.dream.R;
import six.dream.custom.ListView2ScrollView;
import six.dream.model.FlowTag;
import six.dream.model.NavigationBarBean;
import standin.AppServer;

/** Rows that the lists' adapters bind again for another item, as a scrolled list recycles them. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The image URL is AppServer.IMAGE_HOST plus "p/<name>.jpg", so a null name gives
	 * "p/null.jpg"; tags are separated by CRLF, as AppServer stores them.
	 */
	private static FlowTag tag(String name, String tags) {
		FlowTag tag = new FlowTag();
		tag.setName(name);
		tag.setTags(tags);
		tag.setImageUri(AppServer.IMAGE_HOST);
		tag.setUri("p/" + name + ".jpg");
		return tag;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void anItemWithNoNameOrTagsShowsNoTitleAfterAnItemWithTags() {
		// The first item has an empty name and the tags "花" and "春天", and the test expects its
		// first tag as the title. The second item has neither name nor tags, so a row reused from
		// the first must show an empty title rather than keep "花".
		List<FlowTag> items = List.of(tag("", "花\r\n春天"), tag(null, null));
		HomeListAdapter home = new HomeListAdapter(context, items, 100, ImageLoader.getInstance(), new Handler());
		View row = home.getView(0, null, new ListView(context));
		assertEquals("花", text(row, R.id.homepage2_list_img_name));
		assertEquals("", text(home.getView(1, row, new ListView(context)), R.id.homepage2_list_img_name));

		HomepageListAdapter older = new HomepageListAdapter(context, items, 100, new ListView2ScrollView(context));
		row = older.getView(0, null, new ListView(context));
		assertEquals("花", text(row, R.id.homepage2_list_img_name));
		assertEquals("", text(older.getView(1, row, new ListView(context)), R.id.homepage2_list_img_name));
	}

	@Test
	public void theFirstCategorysColourAndIconStayOffARecycledCell() {
		// This flag is static, so it is set back to false at the end to keep it away from other
		// tests.
		HomePage2Activity.interestImagesOutdated = true;
		NavigationBarBean first = new NavigationBarBean(), second = new NavigationBarBean();
		first.setName("花卉");
		second.setName("风景");
		NavigationBarAdapter bar = new NavigationBarAdapter(context, List.of(first, second), new Handler());
		// Cell 0, bound first, shows the icon; rebinding it to position 1 must bring back the
		// default colour and hide the icon.
		View cell = bar.getView(0, null, new GridView(context));
		assertEquals(View.VISIBLE, cell.findViewById(R.id.homepage_class_text_icon).getVisibility());
		cell = bar.getView(1, cell, new GridView(context));
		assertEquals(context.getResources().getColor(R.color.homepage_class_txt_color),
				((TextView) cell.findViewById(R.id.homepage_class_text)).getCurrentTextColor());
		assertEquals(View.GONE, cell.findViewById(R.id.homepage_class_text_icon).getVisibility());
		HomePage2Activity.interestImagesOutdated = false;
	}

	@Test
	public void anImageArrivingLateLeavesTheRowToTheItemItNowShows() {
		AppServer.start();
		FlowTag late = tag("late", ""), shown = tag("shown", "");
		// shown already carries its bitmap and late has none, so only late's image has to be
		// fetched from AppServer.
		shown.setBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		GridView grid = new GridView(context);
		PhotoWallAdapter wall = new PhotoWallAdapter(context, List.of(late, shown), grid, 50);
		View row = wall.getView(0, null, grid);
		wall.getView(1, row, grid);
		// Once late has its bitmap, the load has finished, so any late write into the reused row
		// has already happened before the check below.
		AppRun.waitFor("the late image", () -> late.getBitmap() != null);
		ImageView image = row.findViewById(R.id.photowall_item_img);
		assertSame(shown.getBitmap(), ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
