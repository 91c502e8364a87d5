/*
 * Device stand-in: the start. It runs the app as a phone would, under Robolectric: the API
 * stand-in on loopback, permissions granted, SplashActivity launched, a GPS fix given (unless
 * -Ddevice.fix=false), the clock let run through the splash, then MainActivity started with the
 * splash's intent. It prints each visible text of the screen and saves target/screen.png.
 * Run: mvn -B test -Dtest=DeviceStart [-Ddevice.lat=.. -Ddevice.lng=.. -Ddevice.fix=false]
 */
package devicestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import apistub.ComplaintsApiServer;
import br.com.ixnotia.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStart {

	@Test
	public void start() throws Exception {
		ComplaintsApiServer server = Device.boot();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		if (Boolean.parseBoolean(System.getProperty("device.fix", "true"))) {
			Device.giveFix(Double.parseDouble(System.getProperty("device.lat", String.valueOf(Device.DEFAULT_LAT))),
					Double.parseDouble(System.getProperty("device.lng", String.valueOf(Device.DEFAULT_LNG))));
		}
		final Intent[] next = new Intent[1];
		Device.runUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 60000);
		System.out.println("The splash asks for: " + next[0].getComponent().getClassName());

		Activity main = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		// The complaints screen fills its list, or gives up looking for a fix after 30 s.
		Device.runUntil(() -> {
			ListView list = main.findViewById(br.com.ixnotia.R.id.list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1 || ShadowToast.getLatestToast() != null;
		}, 40000);
		Device.runUntil(() -> false, 1000);

		System.out.println("---- " + main.getClass().getSimpleName() + " ----");
		System.out.print(Device.screenText(main.getWindow().getDecorView()));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
		}
		Device.screenshot(main, "target/screen.png");
		System.out.println("---- screenshot: target/screen.png");
		server.stop();
	}
}
