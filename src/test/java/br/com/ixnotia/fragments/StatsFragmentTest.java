/*
 * Checks the stats screen in four cases. It shows the stats of the fix's city, and the empty alert
 * for a city with no complaints. It shows the pull hint when location permission is denied.
 * Leaving the screen during a location search removes the location listener. Screen text is read
 * in view order through Device.screenText.
 */
package br.com.ixnotia.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.ixnotia.AppTestBase;
import br.com.ixnotia.R;
import br.com.ixnotia.activities.MainActivity;
import br.com.ixnotia.adapters.MainDrawerAdapter;
import devicestub.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StatsFragmentTest extends AppTestBase {

	@Test
	public void showsTheStatsOfTheFixsCity() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		choose(MainDrawerAdapter.ITEM_STATS);
		LinearLayout sections = shown().getView().findViewById(R.id.ll_container);
		// The test waits until five child sections have been added, rather than for a fixed time.
		await(() -> sections.getChildCount() == 5);

		String text = Device.screenText(sections);
		// Only the start of the text, the street ranking and the top district, is compared
		// exactly. The later sections are matched with contains, each value on the line after its
		// label.
		String expected = String.join("\n", main.get().getString(R.string.stats_streets_with_more_crimes),
				"1", "Rua da Consolação", "2", "Rua Vergueiro", "3", "Rua Teodoro Sampaio",
				"4", "Rua Direita", "5", "Rua Augusta", "6", "Avenida Paulista",
				main.get().getString(R.string.stats_district_with_more_crimes), "1", "Consolação");
		assertEquals(expected, text.substring(0, expected.length()));
		assertTrue(text.contains(main.get().getString(R.string.stats_by_stolen_items) + "\nCelular\n30%\nCarteira\n20%\n"));
		// Three M and three F of six complaints give 50%.
		assertTrue(text.contains(main.get().getString(R.string.stats_by_genre) + "\n50%\n"));
		// One complaint of six in 00-17 is 16.6%, shown truncated as 16%.
		assertTrue(text.contains(main.get().getString(R.string.stats_by_age) + "\n00-17\n16%\n18-24\n16%\n"));
	}

	@Test
	public void aCityWithNoComplaintsHasNoStats() {
		startMain(-22.9711, -43.1822);
		choose(MainDrawerAdapter.ITEM_STATS);
		TextView alert = shown().getView().findViewById(R.id.tv_alert);
		await(() -> alert.isShown() && alert.getText().toString().equals(main.get().getString(R.string.stats_empty)));
	}

	@Test
	public void withoutLocationPermissionAsksToPullAgain() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// Built directly instead of through startMain, so no fix is given.
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		choose(MainDrawerAdapter.ITEM_STATS);
		TextView alert = shown().getView().findViewById(R.id.tv_alert);
		// With no permission, the alert shows the pull label, asking for a pull once location is
		// allowed.
		await(() -> alert.isShown() && alert.getText().toString().equals(main.get().getString(R.string.pull_to_refresh_pull_label)));
	}

	@Test
	public void leavingWhileSearchingStopsTheSearch() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		// Waits until main has registered its single location listener.
		await(() -> shadowOf(lm).getLocationUpdateListeners().size() == 1);
		choose(MainDrawerAdapter.ITEM_STATS);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		choose(MainDrawerAdapter.ITEM_USE_POLICY);
		// Opening stats kept that one listener. Moving to the use policy item removes it, so no
		// location updates outlive the search.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}
