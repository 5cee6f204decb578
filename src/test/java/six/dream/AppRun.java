/*
 * Test helpers that start activities in Robolectric and move through the screens they open.
 * launch() finds the launcher component and passes its intent to start(), which builds the
 * activity through its whole lifecycle. follow() and startedBy() poll the started-activity queue
 * so a test can go from screen to screen. Every wait goes through waitFor, which idles the main
 * looper between checks so that work posted from background threads gets delivered. find and texts
 * walk view trees depth first, and returnResult replays an activity result through hidden
 * framework methods called by reflection.
 */
package six.dream;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.ComponentCaller;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part of running the app in Robolectric: starts the manifest's launcher activity,
 * follows the activities the app starts, and lets the main looper and the app's background tasks
 * run. Nothing of the app is built or filled here.
 */
public final class AppRun {

	/**
	 * Holds only static helpers, so no instance is ever made.
	 */
	private AppRun() {
	}

	/** Runs what is due on the main looper until the condition holds, or fails after ten seconds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline uses wall-clock time, so the sleeps and the time spent idling both count
		// toward the ten seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Without this idle, results that background threads post to the main thread would
			// never run here, and a condition that depends on them would stay false until the
			// timeout.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a check that succeeds after the ten
			// seconds have passed still returns instead of failing.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				// The pause lets background threads make progress between idles; at 20 ms this
				// gives at most about 500 checks in ten seconds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed and letting the
				// loop continue.
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app's background tasks have ended and what they posted has run. */
	public static void tasksDone() {
		// The cast gives access to getActiveCount and getQueue, which exist only on
		// ThreadPoolExecutor.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both conditions are needed: a queued task has no active thread yet, and a running task
		// has already left the queue.
		waitFor("the background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		// A condition that is true at once makes waitFor idle the looper one more time, so work
		// the last task posted just as the pool emptied also runs.
		waitFor("the main looper", () -> true);
	}

	/** The launcher activity of the manifest, created, started and shown. */
	public static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// get(0) takes the first MAIN/LAUNCHER match in the app's own package; a manifest with no
		// launcher activity fails here with an IndexOutOfBoundsException.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		// Setting an explicit component lets start() load the activity class by its name.
		main.setClassName(app, launcher.activityInfo.name);
		return start(main);
	}

	/**
	 * Builds and shows the activity the intent names, as the system would start it, on a device
	 * whose external storage is mounted and has free space (Robolectric's own reports it removed
	 * and empty).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This must run before the activity is built so that its lifecycle already sees storage
		// with 100000 blocks in total and 50000 of them free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		try {
			// The intent has to name a component; an implicit intent fails here with a
			// NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() runs create, start, postCreate, resume and visible, and passing the intent
			// lets the activity read its extras through getIntent().
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the activity starts another one, and starts that. */
	public static <T extends Activity> T follow(Activity from) {
		// The activity being left is neither paused nor finished; it stays in whatever state it
		// had.
		Intent next = startedBy(from);
		return start(next);
	}

	/** Waits until the activity (or the application for it) starts another one, and returns its intent. */
	public static Intent startedBy(Activity from) {
		// A lambda can only capture effectively final locals, so the intent it finds is written
		// into this one-slot array.
		Intent[] next = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(), () -> {
			// getNextStartedActivity removes the intent from the shadow's queue, so each start is
			// returned once and the next call waits for a new one.
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/**
	 * Hands the result of a finished activity to the activity that started it for a result, as
	 * ActivityThread does: an activity group gets it under the id of its embedded child that asked.
	 */
	public static void returnResult(Activity starter, Intent request, Activity finished) {
		// The shadow instrumentation records the target and request code of each intent started
		// for a result; request must be the intent the starter sent, as startedBy returns it.
		Object asked = ReflectionHelpers.callInstanceMethod(
				Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
				"getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, request));
		// dispatchActivityResult is hidden, so it is called by reflection with arguments that
		// match its full signature. The result code and data are whatever the finished activity
		// passed to setResult.
		ReflectionHelpers.callInstanceMethod(Activity.class, starter, "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(asked, "target")),
				ClassParameter.from(int.class, ReflectionHelpers.getField(asked, "requestCode")),
				ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
	}

	/**
	 * The first view with the id in the tree, looking also inside the windows of the activities
	 * that an ActivityGroup embeds (findViewById stops at their decor views).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, int id) {
		// The search is depth first with the root checked before its children, taken in index
		// order. It returns null when no view matches, and a wrong T fails with a
		// ClassCastException where the caller assigns the result.
		if (root.getId() == id) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), id);
				if (found != null) {
					return (T) found;
				}
			}
		}
		return null;
	}

	/** The first view with the id in the activity's window, embedded activities included. */
	public static <T extends View> T find(Activity activity, int id) {
		// Starting from the decor view also searches the window frame, not only the content view.
		return find(activity.getWindow().getDecorView(), id);
	}

	/** Taps the item at the position of a laid-out list or grid on its cell, as a finger does. */
	public static void tapItem(AdapterView<?> list, int position) {
		// getChildAt counts only the cells that are laid out, so the position is shifted by the
		// first visible one; a position that is off screen gives a null cell.
		View cell = list.getChildAt(position - list.getFirstVisiblePosition());
		// The click reaches the list's OnItemClickListener with the adapter's id for that
		// position.
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
	}

	/** The texts shown in the view tree and within its window, in drawing order. */
	public static List<String> texts(View root) {
		List<String> found = new ArrayList<>();
		collect(root, found);
		return found;
	}

	private static void collect(View view, List<String> found) {
		// A view that is not visible hides its whole subtree, so the walk stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// getGlobalVisibleRect returns false for a view that is clipped out or has no size, so
		// text that is scrolled away or not laid out is skipped.
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			CharSequence text = ((TextView) view).getText();
			// Texts made only of whitespace are dropped, and the others are trimmed, so "  A " is
			// collected as "A".
			if (text != null && text.toString().trim().length() > 0) {
				found.add(text.toString().trim());
			}
		}
		// Children are visited in index order, which is their default drawing order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), found);
			}
		}
	}
}
