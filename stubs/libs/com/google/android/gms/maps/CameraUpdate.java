/*
 * Stand-in for Google Maps Android API v2 (Play services), which no registry serves in the form
 * these calls fit. Not a map service or renderer: it only lets the app's map screen run.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
