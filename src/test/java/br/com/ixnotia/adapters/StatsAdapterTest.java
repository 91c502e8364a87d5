package br.com.ixnotia.adapters;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.Stats;

import java.util.HashMap;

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
}
