/*
 * Stand-in for the old Google Maps add-on (com.google.android.maps), which no registry serves. Not a
 * map renderer: a view that holds a centre and zoom and projects points with Web Mercator.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint center) {
		mMapView.mCenter = center;
	}

	/**
	 * Unlike the add-on, the zoom is not clamped to 1..21.
	 */
	public int setZoom(int zoom) {
		mMapView.mZoom = zoom;
		return zoom;
	}
}
