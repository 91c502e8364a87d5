/*
 * Checks where the splash screen goes in its three location cases: a fix arrives, no fix arrives,
 * or location permission is denied. Each case builds the activity through Robolectric and ends
 * with MainActivity as the next started activity. The fix case also checks that GSApplication
 * holds the six complaints near the default fix.
 */
package br.com.ixnotia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import br.com.ixnotia.AppTestBase;
import br.com.ixnotia.GSApplication;
import devicestub.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void withAFixPreloadsTheComplaintsAndOpensMain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Device.giveFix(Device.DEFAULT_LAT, Device.DEFAULT_LNG);

		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertEquals(6, GSApplication.getComplaints().size());
		await(splash::isFinishing);
	}

	@Test
	public void withNoFixOpensMainAfterThreeSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// After 2500 ms of the main looper's clock with no fix, nothing has started yet, so the
		// switch to main comes only later.
		Device.runUntil(() -> false, 2500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// No fix was ever given, so no complaints were loaded and the list stays null.
		assertNull(GSApplication.getComplaints());
	}

	@Test
	public void withoutLocationPermissionOpensMain() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}
}
