/*
 * Device stand-in: the phone's geocoder service, which Robolectric does not answer by name. A
 * Robolectric shadow of android.location.Geocoder (registered in robolectric.properties) that
 * answers from the small address list beside it, addresses.txt.
 */
package devicestub;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Answers from addresses.txt, reread on every call, instead of a platform geocoding backend;
 * reverse lookups sort entries by distance, and name lookups match an accent- and case-folded
 * substring inside the box.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {

	private static final Locale PT_BR = new Locale("pt", "BR");

	@Implementation
	protected static boolean isPresent() {
		// Always true, unlike Android, where this reports whether a geocoder backend exists.
		return true;
	}

	/** The addresses nearest to the point first. */
	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) throws IOException {
		// Unlike Android, out-of-range coordinates raise no IllegalArgumentException here.
		List<Address> addresses = load();
		addresses.sort(Comparator.comparingDouble(a -> distance(a, latitude, longitude)));
		return addresses.subList(0, Math.min(maxResults, addresses.size()));
	}

	/** The addresses whose text ("street - district, city - UF") holds the name, accents and case aside. */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		return getFromLocationName(locationName, maxResults, -90, -180, 90, 180);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
		String name = fold(locationName);
		List<Address> found = new ArrayList<Address>();
		for (Address a : load()) {
			String text = fold(a.getAddressLine(0) + ", " + a.getAddressLine(1));
			if (found.size() < maxResults && text.contains(name)
					&& a.getLatitude() >= lowerLeftLatitude && a.getLatitude() <= upperRightLatitude
					&& a.getLongitude() >= lowerLeftLongitude && a.getLongitude() <= upperRightLongitude) {
				found.add(a);
			}
		}
		return found;
	}

	private static String fold(String s) {
		return Normalizer.normalize(s.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private static double distance(Address a, double latitude, double longitude) {
		float[] results = new float[1];
		Location.distanceBetween(a.getLatitude(), a.getLongitude(), latitude, longitude, results);
		return results[0];
	}

	private static List<Address> load() throws IOException {
		List<Address> addresses = new ArrayList<Address>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				ShadowDeviceGeocoder.class.getResourceAsStream("addresses.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				Address a = new Address(PT_BR);
				a.setAddressLine(0, f[0] + " - " + f[1]);
				a.setAddressLine(1, f[2] + " - " + f[3]);
				a.setSubAdminArea(f[2]);
				a.setAdminArea(f[4]);
				a.setLatitude(Double.parseDouble(f[5]));
				a.setLongitude(Double.parseDouble(f[6]));
				addresses.add(a);
			}
		}
		return addresses;
	}
}
