package br.com.ixnotia.adapters;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.Stats;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static HashMap<String, Integer> counts(Object... keysAndValues) {
		HashMap<String, Integer> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
		return map;
	}

	private String[] genderPercents(int male, int female) {
		Stats stats = new Stats();
		stats.gender = counts("M", male, "F", female);
		View v = new StatsAdapter(context, stats).getView(4, null, null);
		return new String[] {((TextView) v.findViewById(R.id.tv_male_percent)).getText().toString(),
				((TextView) v.findViewById(R.id.tv_female_percent)).getText().toString()};
	}

	@Test
	public void genderPercentsAreTruncated() {
		assertArrayEquals(new String[] {"25%", "75%"}, genderPercents(1, 3));
		assertArrayEquals(new String[] {"33%", "66%"}, genderPercents(1, 2));
	}

	@Test
	public void eachSectionShowsOnce() {
		Stats stats = new Stats();
		stats.address = counts("Avenida Paulista", 2, "Rua Augusta", 1);
		stats.district = counts("Consolação", 2);
		stats.hour = counts("8", 1, "21", 2);
		stats.item = counts("Celular", 3, "Carteira", 2, "Bolsa", 1);
		stats.gender = counts("M", 3, "F", 3);
		stats.age = counts("18-24", 1, "25-34", 2);
		StatsAdapter adapter = new StatsAdapter(context, stats);

		assertNull(adapter.getView(2, null, null));
		View items = adapter.getView(3, null, null);
		assertEquals(context.getString(R.string.stats_by_stolen_items), ((TextView) items.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(3, ((ViewGroup) items.findViewById(R.id.ll_container)).getChildCount());

		Map<String, Integer> titles = new HashMap<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			if (v != null) titles.merge(((TextView) v.findViewById(R.id.tv_title)).getText().toString(), 1, Integer::sum);
		}
		assertEquals(Integer.valueOf(1), titles.get(context.getString(R.string.stats_by_stolen_items)));
		assertEquals(5, titles.size());
	}
}
