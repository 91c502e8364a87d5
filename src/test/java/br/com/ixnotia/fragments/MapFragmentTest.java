/*
 * Checks the map screen. It pins the complaints once a fix arrives after the map is shown. Each
 * time filter in the menu then changes how many stay pinned.
 */
package br.com.ixnotia.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import br.com.ixnotia.AppTestBase;
import br.com.ixnotia.R;
import br.com.ixnotia.adapters.MainDrawerAdapter;
import devicestub.Device;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class MapFragmentTest extends AppTestBase {

	/**
	 * Reads the shown fragment's private mMapComplaints map by reflection. -1 means no map yet,
	 * which can never equal an awaited count.
	 */
	private int pins() throws Exception {
		Field pins = MapFragment.class.getDeclaredField("mMapComplaints");
		pins.setAccessible(true);
		Map<?, ?> marks = (Map<?, ?>) pins.get(shown());
		return marks == null ? -1 : marks.size();
	}

	@Test
	public void pinsTheComplaintsAtTheFirstFixThenFiltersThem() throws Exception {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		awaitComplaints(6);
		choose(MainDrawerAdapter.ITEM_MAP);
		Device.runUntil(() -> false, 500);
		// The fix comes only after the map fragment has had 500 ms of clock to come up.
		Device.giveFix(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		await(() -> {
			try {
				return pins() == 6;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		int[] filters = { R.id.action_last_24h, R.id.action_last_week, R.id.action_last_month, R.id.action_all };
		// Counts per filter: one in the last 24 h, three in the last week, four in the last month,
		// and all six.
		int[] expected = { 1, 3, 4, 6 };
		for (int i = 0; i < filters.length; i++) {
			shadowOf(main.get()).clickMenuItem(filters[i]);
			assertEquals(expected[i], pins());
		}
	}
}
