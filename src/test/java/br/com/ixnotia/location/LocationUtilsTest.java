/*
 * Checks LocationUtils on two tasks. One is the distance in metres between two points, given as
 * degrees or as GeoPoints. The other is whether a location falls inside the bounds the map
 * currently shows.
 */
package br.com.ixnotia.location;

import static org.junit.Assert.*;

import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {

	private static Location at(double lat, double lng) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	@Test
	public void calculatesDistanceInMetres() {
		float metres = LocationUtils.calculateDistance(-23.5505, -46.6333, -23.5614, -46.6559);
		// The two São Paulo points are about 2.6 km apart, checked within 150 m.
		assertEquals(2600, metres, 150);
		// GeoPoints are in microdegrees, -23550500 being -23.5505. Both overloads agree within a
		// metre.
		assertEquals(metres, LocationUtils.calculateDistance(new GeoPoint(-23550500, -46633300), new GeoPoint(-23561400, -46655900)), 1);
		// A null point gives a distance of 0 instead of an exception.
		assertEquals(0, LocationUtils.calculateDistance(null, new GeoPoint(-23561400, -46655900)), 0);
	}

	@Test
	public void isInsideBoundsOfTheMapShown() {
		MapView map = new MapView(RuntimeEnvironment.getApplication());
		map.getController().setCenter(new GeoPoint(-23550500, -46633300));
		map.getController().setZoom(12);
		// The 480 by 800 layout and zoom 12 set the visible bounds around the centre.
		map.layout(0, 0, 480, 800);
		assertTrue(LocationUtils.isInsideBounds(at(-23.5505, -46.6333), map));
		// The second point, about 2.6 km from the centre, is inside. A point hundreds of km away
		// is outside, and so is one about 0.17 degrees of longitude west.
		assertTrue(LocationUtils.isInsideBounds(at(-23.5614, -46.6559), map));
		assertFalse(LocationUtils.isInsideBounds(at(-22.9068, -43.1729), map));
		assertFalse(LocationUtils.isInsideBounds(at(-23.5505, -46.8), map));
	}
}
