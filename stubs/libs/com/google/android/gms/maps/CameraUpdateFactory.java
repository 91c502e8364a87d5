/*
 * Stand-in for Google Maps Android API v2 (Play services), which no registry serves in the form
 * these calls fit. Not a map service or renderer: it only lets the app's map screen run.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Both arguments are ignored, unlike the real factory.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate();
	}
}
