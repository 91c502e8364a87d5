/*
 * Stand-in for the Flurry analytics SDK (not served in a form that fits these calls). It is not the
 * analytics service: it only writes what it is given to the Android log, and calls no network.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * apiKey is ignored here; the real agent reports under it.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent: " + eventId);
	}

	public static void onEvent(String eventId) {
		Log.i(TAG, "onEvent: " + eventId);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.i(TAG, "onError: " + errorId + " " + message + " " + errorClass);
	}
}
