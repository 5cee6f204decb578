/*
 * Covers downloading a picture and managing the saved files. Each test starts the app through
 * ViewDescTest and empties the downloads folder first, so file counts start at zero. The first
 * test logs in through the detail screen's download prompt, then saves one picture from the detail
 * screen and one from full screen. It then opens the manager from the More tab and checks the
 * thumbnails, the viewer intent, edit mode, deletion, and moving a file through the folder browser
 * dialog. The second test checks the toast that delete and move show when no picture is selected.
 */
package six.dream;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import six.dream.util.PathConfig;

/** Downloads from both picture screens and the download manager of the More tab. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

	/**
	 * The path is read from the static PathConfig each time a test instance is created.
	 */
	private final File downloads = new File(PathConfig.downloadDir);

	@Before
	public void start() throws Exception {
		ViewDescTest.startApp();
		// PathConfig keeps the folders of the JVM's first test: empty what an earlier test left
		File[] old = downloads.listFiles();
		// listFiles returns null when the folder does not exist, and the loop condition covers
		// that case.
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/** More → 下载管理. */
	static DownLoadManagerActivity openManager() {
		View window = ViewDescTest.main.getWindow().getDecorView();
		// get(0) takes the first matching view in the main window, where the embedded tab's views
		// also live.
		ViewDescTest.views(window, R.id.app_radiogroup_more).get(0).performClick();
		// The More tab's content appears only after the click has been processed, so the test
		// waits for it before clicking the manager entry.
		AppRun.waitFor("the More tab", () -> ViewDescTest.views(window, R.id.more_down_manager).size() > 0);
		ViewDescTest.views(window, R.id.more_down_manager).get(0).performClick();
		// The manager is started by the main screen, so follow waits on main and not on the tab.
		return AppRun.follow(ViewDescTest.main);
	}

	static View cell(GridView grid, int index, int id) {
		return grid.getChildAt(index).findViewById(id);
	}

	@Test
	public void loggedInDownloadsAreListedAndDeleteAndMoveChangeTheFolder() throws Exception {
		ViewDescActivity desc = ViewDescTest.openFromHome(0);
		ViewDescTest.loaded(desc);
		// The first tap is made while logged out and shows a dialog; its positive answer leads to
		// the login screen that follow picks up.
		desc.findViewById(R.id.view_desc_download).performClick();
		ViewDescTest.answer(BUTTON_POSITIVE);
		ViewDescTest.logIn(AppRun.follow(desc));
		desc.findViewById(R.id.view_desc_download).performClick();
		desc.findViewById(R.id.view_desc_screen).performClick();
		ViewScreenActivity screen = ViewDescTest.fullScreen(desc);
		screen.findViewById(R.id.view_screen_download).performClick();
		// Two files are expected, one from the detail screen and one from full screen. They are
		// sorted so their order matches the grid's order, which the loop below checks.
		String[] saved = downloads.list();
		Arrays.sort(saved);
		assertEquals(2, saved.length);

		// a folder and a file already on the card
		File pictures = new File(PathConfig.storageRoot, "Pictures");
		pictures.mkdirs();
		File removed = new File(PathConfig.storageRoot, "已删除");
		removed.mkdirs();
		new File(PathConfig.storageRoot, "note.txt").createNewFile();
		DownLoadManagerActivity manager = openManager();
		GridView grid = (GridView) manager.findViewById(R.id.download_wallfall);
		// The wait lasts until the second cell's thumbnail has been decoded, not just until the
		// two cells exist.
		AppRun.waitFor("the thumbnails", () -> grid.getChildCount() == 2
				&& ((ImageView) cell(grid, 1, R.id.download_manager_item_img)).getDrawable() != null);
		for (int i = 0; i < 2; i++) {
			// Each cell's image tag holds the full path of its file.
			assertEquals(new File(downloads, saved[i]).getPath(), cell(grid, i, R.id.download_manager_item_img).getTag());
			assertFalse(cell(grid, i, R.id.download_manager_item_checkbox).isShown());
		}
		// Outside edit mode, a tap opens the file in an external image viewer.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent viewer = AppRun.startedBy(manager);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(new File(downloads, saved[0])), viewer.getData());
		assertEquals("image/*", viewer.getType());

		manager.findViewById(R.id.download_edit).performClick();
		assertEquals("完成", ((TextView) manager.findViewById(R.id.download_edit)).getText().toString());
		AppRun.waitFor("the checkboxes", () -> cell(grid, 0, R.id.download_manager_item_checkbox).isShown());
		cell(grid, 0, R.id.download_manager_item_checkbox).performClick();
		// the row drawn again keeps the box of its chosen picture checked
		View redrawn = grid.getAdapter().getView(0, grid.getChildAt(0), grid);
		assertTrue(((CheckBox) redrawn.findViewById(R.id.download_manager_item_checkbox)).isChecked());
		manager.findViewById(R.id.download_delete).performClick();
		// The confirm dialog's text is checked and its positive button is pressed.
		assertEquals("是否删除该图片,删除后不能恢复！", ViewDescTest.answer(BUTTON_POSITIVE));
		// Only the picture that was not selected is left in the folder.
		assertEquals(Arrays.asList(saved[1]), Arrays.asList(downloads.list()));
		AppRun.waitFor("the grid", () -> grid.getChildCount() == 1);

		// After the deletion, the one remaining cell is selected for the move.
		cell(grid, 0, R.id.download_manager_item_checkbox).performClick();
		manager.findViewById(R.id.download_move_to).performClick();
		AlertDialog browser = ShadowAlertDialog.getLatestAlertDialog();
		ListView folders = (ListView) browser.findViewById(R.id.download_manager_dir);
		AppRun.waitFor("the folders", () -> folders.getChildCount() > 1);
		List<String> names = new ArrayList<>();
		for (View row : ViewDescTest.views(folders, R.id.download_manager_move_file_name)) {
			names.add(((TextView) row).getText().toString());
		}
		// The list is part of the failure message; it must hold the folder shown and must not hold
		// the plain file.
		assertTrue(names + "", names.contains("six.dream") && !names.contains("note.txt"));
		// a folder removed since the list was read opens empty, and 上一层 comes back
		removed.delete();
		folders.performItemClick(folders.getChildAt(names.indexOf("已删除")), names.indexOf("已删除"), 0);
		assertEquals(0, folders.getCount());
		// Going up returns to the root listing, so the indexes taken from names match the rows
		// again.
		browser.findViewById(R.id.download_manager_up_layer).performClick();
		int row = names.indexOf("Pictures");
		folders.performItemClick(folders.getChildAt(row), row, row);
		// The path label shows the canonical path of the folder that was opened.
		assertEquals(pictures.getCanonicalPath(),
				((TextView) browser.findViewById(R.id.download_manager_path)).getText().toString());
		browser.findViewById(R.id.download_manager_ok).performClick();
		// The move empties the grid and the downloads folder, and the file appears in Pictures
		// under the same name.
		AppRun.waitFor("the move", () -> grid.getChildCount() == 0);
		assertEquals(0, downloads.list().length);
		assertEquals(Arrays.asList(saved[1]), Arrays.asList(pictures.list()));
	}

	@Test
	public void deleteOrMoveWithNothingSelectedShowsTheToast() {
		DownLoadManagerActivity manager = openManager();
		for (int id : new int[] { R.id.download_delete, R.id.download_move_to }) {
			// Each click must add exactly one toast, which is counted through shownToastCount.
			int toasts = ShadowToast.shownToastCount();
			manager.findViewById(id).performClick();
			assertEquals(toasts + 1, ShadowToast.shownToastCount());
			assertEquals("请先选择图片！", ShadowToast.getTextOfLatestToast());
		}
	}
}
