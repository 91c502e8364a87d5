/*
 * Checks which fixes LocationFetcher passes to its listener once it listens. The first fix always
 * gets through. After that, only fixes better than the last kept one pass, judged by their time,
 * accuracy and provider. Each feed sends one fix on every enabled provider, then idles the main
 * looper so callbacks run before the count is compared.
 */
package br.com.ixnotia.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import devicestub.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationFetcherTest {

	private Activity activity;
	private LocationManager lm;
	/**
	 * The fixes the listener has been given, in order; feed compares its size before and after.
	 */
	private final List<Location> found = new ArrayList<>();

	private final LocationFetcher.LocationListener listener = new LocationFetcher.LocationListener() {
		public void locationFound(Location loc) { found.add(loc); }
		public void ping(long timeListening, int numAttempts) { }
		public void providerError() { }
		public void userWillGoToSettings() { }
	};

	@Before
	public void setUp() {
		// Permissions are granted before the activity is built, so the fetcher can register for
		// updates.
		Device.grantPermissions();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Feeds a fix labelled {@code provider} on every enabled provider; true if the fetcher kept it. */
	private boolean feed(String provider, long time, float accuracy) {
		int before = found.size();
		for (String p : lm.getProviders(true)) {
			// The fix carries the given provider name while it is sent on each enabled provider p.
			Location l = new Location(provider);
			l.setLatitude(-23.55);
			l.setLongitude(-46.63);
			l.setTime(time);
			l.setAccuracy(accuracy);
			shadowOf(lm).simulateLocation(p, l);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A fix sent on several providers counts as kept if any copy reaches the listener.
		return found.size() > before;
	}

	@Test
	public void keepsOnlyBetterFixes() throws Exception {
		new LocationFetcher(activity).startListening(listener);
		long t = 10_000_000L;
		String p = LocationManager.GPS_PROVIDER, other = LocationManager.NETWORK_PROVIDER;
		assertTrue("first fix", feed(p, t, 100));
		// One second newer and 150 m less accurate than the kept fix of 100, from the same
		// provider: kept.
		assertTrue("newer, worse by < 200 m, same provider", feed(p, t += 1000, 250));
		// Newer and 150 m less accurate than the kept 250, from the other provider: dropped.
		assertFalse("newer, worse by < 200 m, other provider", feed(other, t + 1000, 400));
		// 61 s older than the kept fix but 200 m more accurate: kept.
		assertTrue("more accurate, older within 2 min", feed(p, t - 60_000, 50));
		// t - 200000 is 140 s older than the last kept fix at t - 60000, beyond two minutes, so it
		// is dropped despite 5 m accuracy.
		assertFalse("more than 2 min older, even if more accurate", feed(p, t - 200_000, 5));
		// t + 200000 is 260 s newer than the last kept fix, so it is kept even at 5000 m accuracy.
		assertTrue("more than 2 min newer, whatever its accuracy", feed(other, t + 200_000, 5000));
		// Four kept: the first, the slightly worse same-provider fix, the more accurate older one
		// and the much newer one.
		assertEquals(4, found.size());
	}
}
