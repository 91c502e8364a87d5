/*
 * Static helpers that measure distances between coordinates and test whether a location falls
 * inside a map view's visible pixels. The GeoPoint overload turns microdegree integers into
 * degrees and then calls the double overload, which delegates to Location.distanceBetween.
 */
package br.com.ixnotia.location;

import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

public class LocationUtils {

	/**
	 * Returns the distance in meters that Location.distanceBetween writes into the first slot of
	 * the one-element result array.
	 */
	public static float calculateDistance(double latStart, double lngStart, double latEnd, double lngEnd) {
		float[] distance = new float[1];

		Location.distanceBetween(latStart, lngStart, latEnd, lngEnd, distance);

		if (distance == null || distance.length == 0)
			return Float.NaN;

		return distance[0];
	}
	
	/**
	 * Returns 0 when either point is null. Otherwise each microdegree value is divided by 1E6, so
	 * 12345678 becomes 12.345678 degrees.
	 */
	public static float calculateDistance(GeoPoint gpStart, GeoPoint gpEnd) {
		float distance = 0;
		
		if (gpStart != null && gpEnd != null) {
			double latStart = gpStart.getLatitudeE6() / 1E6;
			double lngStart = gpStart.getLongitudeE6() / 1E6;
			double latEnd = gpEnd.getLatitudeE6() / 1E6;
			double lngEnd = gpEnd.getLongitudeE6() / 1E6;

			distance = calculateDistance(latStart, lngStart, latEnd, lngEnd);
		}
		return distance;
	}

	public static boolean isInsideBounds(Location location, MapView map) {
		// Multiplying by 1E6 and casting truncates to whole microdegrees, the unit GeoPoint
		// expects.
		GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));

		Point p = map.getProjection().toPixels(gp, null);

		// The comparisons are strict, so a point projected exactly onto the left or top edge (x or
		// y equal to 0) counts as outside.
		return p.x > 0 && p.y > 0 && p.x < map.getWidth() && p.y < map.getHeight();
	}
}
