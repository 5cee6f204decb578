/*
 * Runs the whole app once from its launcher entry against AppServer and records what ends up on
 * screen, as a manual aid rather than a check, since it asserts nothing. AppRun drives each step:
 * launch, follow the splash into the activity it starts, then pump the main looper so later loads
 * can land. Only then is the decor view drawn to a PNG and its texts printed.
 */
package six.dream;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/**
 * The app's start in its host: starts the server stand-in, launches the manifest's launcher
 * activity, lets the splash load and follows into the activity it opens, then writes a picture
 * of the window to target/screen.png and prints the texts on screen.
 * Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		AppServer.start();
		Activity splash = AppRun.launch();
		Activity main = AppRun.follow(splash);
		// lets the screens that the main activity opens finish their own loading
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			AppRun.waitFor("the main looper", () -> true);
			Thread.sleep(50);
		}

		View window = main.getWindow().getDecorView();
		// The decor view must already be laid out; a width or height of zero would make
		// createBitmap throw before anything is written.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File screen = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(screen)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("== " + main.getClass().getSimpleName() + " (" + screen.getPath() + ")");
		for (String text : AppRun.texts(window)) {
			System.out.println(text);
		}
		// A dismissed dialog can still be the latest one recorded, so only a dialog that is still
		// showing is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			for (String text : AppRun.texts(dialog.getWindow().getDecorView())) {
				System.out.println(text);
			}
		}
	}
}
