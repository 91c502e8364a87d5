/*
 * Stand-in for Google Maps Android API v2 (Play services), which no registry serves in the form
 * these calls fit. Not a map service or renderer: it only lets the app's map screen run.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

/**
 * initialize never throws here, unlike the real call when Play services are missing.
 */
public final class MapsInitializer {

	private MapsInitializer() {
	}

	/** Nothing to set up here: the stand-in needs no services. */
	public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
	}
}
