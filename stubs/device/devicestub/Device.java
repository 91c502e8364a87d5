/*
 * Device stand-in: what a phone does for the app under Robolectric, its host here. It points the
 * network at the in-process API stand-in, grants the manifest's permissions, gives location fixes,
 * lets the clock run, and reads what the screen shows. Used by DeviceStart and by the tests.
 */
package devicestub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import apistub.ComplaintsApiServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

public final class Device {

	/** The default fix, near the API stand-in's seed complaints in São Paulo. */
	public static final double DEFAULT_LAT = -23.5505;
	public static final double DEFAULT_LNG = -46.6333;

	private Device() {
	}

	/**
	 * Starts the device: the API stand-in on loopback, the permissions granted, the framework's
	 * drawables preloaded as Android preloads them in every app process (under Robolectric, a
	 * framework drawable first loaded through appcompat's wrapped resources fails to inflate), and
	 * the screen in touch mode, as a finger leaves it.
	 */
	public static ComplaintsApiServer boot() throws IOException {
		ComplaintsApiServer server = startApi();
		grantPermissions();
		new ProgressBar(RuntimeEnvironment.getApplication());
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		return server;
	}

	/** Starts the API stand-in on a free loopback port, and sets the proxy setting to it. */
	public static ComplaintsApiServer startApi() throws IOException {
		ComplaintsApiServer server = ComplaintsApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Gives the same fix from every enabled provider, as a phone whose GPS and network agree. */
	public static void giveFix(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			Location location = new Location(provider);
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			location.setAccuracy(20);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(location);
		}
	}

	/**
	 * Lets the main looper's clock run, in steps of 50 ms, while background work goes on, until the
	 * condition holds or maxMillis of that clock have passed. Returns the condition.
	 */
	public static boolean runUntil(BooleanSupplier condition, long maxMillis) {
		for (long t = 0; t <= maxMillis; t += 50) {
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Each text shown on the screen, in the views' order, a line each. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		appendText(view, sb);
		return sb.toString();
	}

	private static void appendText(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				appendText(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs Robolectric's native graphics mode). */
	public static void screenshot(Activity activity, String path) throws IOException {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
