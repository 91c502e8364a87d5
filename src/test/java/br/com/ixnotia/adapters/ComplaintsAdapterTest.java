/*
 * Checks the three text helpers of ComplaintsAdapter that build a row: the age of a complaint in
 * its largest unit, the stolen-items sentence, and the distance in metres or kilometres. The
 * helpers are called with a complaint directly, so the adapter is built with a null list and date
 * sorting.
 */
package br.com.ixnotia.adapters;

import static org.junit.Assert.*;

import android.content.Context;

import br.com.ixnotia.R;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final ComplaintsAdapter adapter = new ComplaintsAdapter(context, null, ComplaintsAdapter.SORT_BY_DATE);

	/** A complaint made {@code ago} ms before now: its date is 2 h earlier, at hour 2. */
	private static Complaint made(long ago) {
		Complaint c = new Complaint();
		// For example, made(10 minutes) gives a date 2 h 10 min before now, with hour set to 2.
		c.date = new Date(System.currentTimeMillis() - ago - 2 * DateUtil.HOUR);
		c.hour = 2;
		return c;
	}

	@Test
	public void composeTimeTakesTheLargestUnit() {
		// Each case adds a margin past the unit boundary, such as 2 years plus a day, so the count
		// lands clearly on 2 and not on a border. Under an hour gives the less-than-an-hour text.
		assertEquals(context.getString(R.string.years_ago, 2), adapter.composeTime(made(2 * DateUtil.YEAR + DateUtil.DAY)));
		assertEquals(context.getString(R.string.month_ago, 1), adapter.composeTime(made(DateUtil.MONTH + DateUtil.DAY)));
		assertEquals(context.getString(R.string.days_ago, 3), adapter.composeTime(made(3 * DateUtil.DAY + DateUtil.HOUR)));
		assertEquals(context.getString(R.string.hour_ago, 1), adapter.composeTime(made(DateUtil.HOUR + 10 * DateUtil.MINUTE)));
		assertEquals(context.getString(R.string.less_than_hour, 1), adapter.composeTime(made(10 * DateUtil.MINUTE)));
	}

	@Test
	public void composeDescriptionListsTheItems() {
		Complaint c = new Complaint();
		// A null item list and an empty one both give the no-items text.
		assertEquals(context.getString(R.string.no_stolen_items_reported), adapter.composeDescription(c));
		c.items = new ArrayList<>();
		assertEquals(context.getString(R.string.no_stolen_items_reported), adapter.composeDescription(c));
		c.items = Arrays.asList("Celular");
		// Items are joined with commas, the last one by "e", and end with a full stop. Three items
		// give "Celular, Carteira e Bolsa.".
		assertEquals(context.getString(R.string.item_was_stolen, "Celular."), adapter.composeDescription(c));
		c.items = Arrays.asList("Celular", "Carteira", "Bolsa");
		assertEquals(context.getString(R.string.item_was_stolen, "Celular, Carteira e Bolsa."), adapter.composeDescription(c));
	}

	@Test
	public void composeDistanceInMetresOrKilometres() {
		Locale before = Locale.getDefault();
		// The locale is forced to US so the decimal separator is a dot. The finally block restores
		// it, so later tests see the default again.
		Locale.setDefault(Locale.US);
		try {
			Complaint c = new Complaint();
			// Below one, the distance is shown in metres, truncated: 0.4567 gives 456m. From one
			// up it keeps two decimals with Km: 1.234 gives 1.23Km.
			c.distance = 0.4567;
			assertEquals(context.getString(R.string.to) + " 456m", adapter.composeDistance(c));
			c.distance = 1.234;
			assertEquals(context.getString(R.string.to) + " 1.23Km", adapter.composeDistance(c));
		} finally {
			Locale.setDefault(before);
		}
	}
}
