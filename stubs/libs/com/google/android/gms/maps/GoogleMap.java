/*
 * Stand-in for Google Maps Android API v2 (Play services), which no registry serves in the form
 * these calls fit. Not a map service or renderer: it only lets the app's map screen run.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers it is given. Its my-location layer passes the device's fixes,
 * from LocationManager, to the listener.
 */
public final class GoogleMap {

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final LocationManager mLocationManager;
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private OnMyLocationChangeListener mListener;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mListener != null) {
				mListener.onMyLocationChange(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	GoogleMap(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void clear() {
		mMarkers.clear();
	}

	/** There is no camera to move: nothing is drawn. */
	public void animateCamera(CameraUpdate update) {
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		mListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mLocationManager.removeUpdates(mLocationListener);
		String provider = mLocationManager.getBestProvider(new Criteria(), true);
		if (enabled && provider != null) {
			mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener);
		}
	}
}
