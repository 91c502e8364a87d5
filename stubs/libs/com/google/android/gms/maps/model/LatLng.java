/*
 * Stand-in for Google Maps Android API v2 (Play services), which no registry serves in the form
 * these calls fit. Not a map service or renderer: it only lets the app's map screen run.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Unlike the real LatLng, latitude is not clamped and longitude is not wrapped.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
