package br.com.ixnotia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import apistub.ComplaintsApiServer;
import br.com.ixnotia.activities.MainActivity;
import br.com.ixnotia.adapters.MainDrawerAdapter;
import devicestub.Device;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test runs as a fresh start of the app on the device stand-in, against a fresh API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ComplaintsApiServer server;
	protected ActivityController<MainActivity> main;

	@Before
	public void startDevice() throws Exception {
		// Boots first, so every test gets a new server before the static state is reset.
		server = Device.boot();
		// A new process holds no preloaded complaints and new drawer fragments.
		Field complaints = GSApplication.class.getDeclaredField("sComplaints");
		complaints.setAccessible(true);
		// Clears the static list so a screen cannot show complaints preloaded by an earlier test.
		complaints.set(null, null);
		Field fragments = MainDrawerAdapter.class.getDeclaredField("FRAGMENTS");
		fragments.setAccessible(true);
		Object[] instances = (Object[]) fragments.get(null);
		// Fresh instances of the same classes replace the static fragments, so none keeps views or
		// state from an earlier test's activity. Each class needs a public no-argument
		// constructor.
		for (int i = 0; i < instances.length; i++) {
			instances[i] = instances[i].getClass().newInstance();
		}
	}

	@After
	public void stopDevice() {
		server.stop();
		if (main != null) {
			// Tests that already destroyed the activity set main to null, so it is not destroyed
			// twice.
			main.pause().stop().destroy();
		}
	}

	/** MainActivity as the splash opens it, after the device got a fix there. */
	protected MainActivity startMain(double latitude, double longitude) {
		Device.giveFix(latitude, longitude);
		// setup() drives the activity through create, start, resume and visible.
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		return main.get();
	}

	/** Waits for the complaints screen to list this many complaints. */
	protected void awaitComplaints(int count) {
		ListView list = main.get().getViewById(R.id.list);
		// Footer views count as adapter rows. With one footer, 6 complaints mean a count of 7.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + list.getFooterViewsCount());
	}

	protected static void await(BooleanSupplier condition) {
		// Gives up after 40 seconds of device time.
		if (!Device.runUntil(condition, 40000)) {
			throw new AssertionError("the screen did not get there");
		}
	}

	protected Fragment shown() {
		return main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Chooses an item of the drawer, as a tap on its row. */
	protected void choose(int item) {
		ListView drawer = main.get().getViewById(R.id.left_drawer);
		// The position is also passed as the id; the drawer listener reads only the position.
		drawer.performItemClick(null, item, item);
		// Lets the transaction commit and the drawer close before the caller checks the screen.
		Device.runUntil(() -> false, 500);
	}

	/** A finger pulling the view down by 300 px. */
	protected static void pull(View view) {
		// Moves from y 10 to y 310 in two moves 50 ms apart, then lifts at 150 ms.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 310, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 310, 0));
	}

	protected static Intent nextStarted(android.app.Activity activity) {
		final Intent[] next = new Intent[1];
		// Kept in the array because each call takes the intent off the queue, and a second call
		// would miss it.
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
