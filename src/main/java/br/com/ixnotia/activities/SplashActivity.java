/*
 * Shows a full-screen splash while trying to get the device location, then opens MainActivity.
 * When a location arrives, complaints around it are loaded through GSApplication on a background
 * thread, and the splash is padded to last MAX_DURATION_IN_MILLIS. A provider error waits out the
 * rest of that time, ping gives up once the time is exceeded, and a missing LocationFetcher skips
 * waiting entirely.
 */
package br.com.ixnotia.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import br.com.ixnotia.GSApplication;
import br.com.ixnotia.R;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.location.LocationFetcher;
import br.com.ixnotia.location.PermissionDeniedException;

public class SplashActivity extends Activity {

	/**
	 * Target splash length in milliseconds, used both as the minimum display time and as the limit
	 * for waiting on a location.
	 */
	private static final long MAX_DURATION_IN_MILLIS = 3000;
	/**
	 * Radius passed to GSApplication.loadComplaints together with the found coordinates.
	 */
	private static final float DEFAULT_RADIUS = 10f;
	private LocationFetcher mLocationFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);

		try {

			mLocationFetcher = new LocationFetcher(this);
			mLocationFetcher.setSettingsDialogEnabled(false);

		} catch (PermissionDeniedException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		final long startTimestamp = System.currentTimeMillis();

		// mLocationFetcher is null if its constructor threw PermissionDeniedException; with no
		// location to wait for, MainActivity opens at once.
		if (mLocationFetcher == null) {
			startMainActivity();
			return;
		}

		mLocationFetcher.startListening(new LocationFetcher.LocationListener() {

			@Override
			public void userWillGoToSettings() {
			}

			@Override
			public void providerError() {
				long runningTime = System.currentTimeMillis() - startTimestamp;
				// The delay is the remaining time, floored at zero. An error at 1200 ms waits 1800
				// ms, while one at 3500 ms opens MainActivity at once.
				long delay = Math.max(MAX_DURATION_IN_MILLIS - runningTime, 0);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						startMainActivity();
					}

				}, delay);
			}

			@Override
			public void ping(long elapsedTime, int numAttempts) {
				// Gives up on the location once more than MAX_DURATION_IN_MILLIS have passed since
				// onStart.
				if (elapsedTime > MAX_DURATION_IN_MILLIS) {
					mLocationFetcher.stopListening();
					startMainActivity();
				}
			}

			@Override
			public void locationFound(final Location location) {

				// Listening stops once one location arrives, and the rest of the work runs on a
				// new thread.
				mLocationFetcher.stopListening();

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							GSApplication.loadComplaints(location.getLatitude(), location.getLongitude(), DEFAULT_RADIUS);
						} catch (NotFoundException e) {
							e.printStackTrace();
						} finally {

							// The finally block opens MainActivity whether or not loading failed.
							// It sleeps only to fill out the duration: loading done at 2000 ms
							// sleeps 1000 ms, and loading done past 3000 ms does not sleep.
							long runningTime = System.currentTimeMillis() - startTimestamp;
							if (runningTime < MAX_DURATION_IN_MILLIS) {
								try {
									Thread.sleep(MAX_DURATION_IN_MILLIS - runningTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							startMainActivity();
						}
					}
				}).start();

			}
		});
	}

	/**
	 * Finishing removes the splash, so Back from MainActivity does not return to it.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
