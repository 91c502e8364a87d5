/*
 * Checks that StatsAdapter's gender row truncates its percents to whole numbers. Also checks that
 * SingleBarChartView fills with the colour given by its barColor attribute. The gender case builds
 * a Stats with only gender counts and reads the two percent texts of the row at position 4.
 */
package br.com.ixnotia.adapters;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.Stats;
import br.com.ixnotia.ui.SingleBarChartView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class StatsAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a map from alternating key and value arguments, so ("M", 1, "F", 3) gives {M=1, F=3}.
	 * An odd argument count fails on the missing value.
	 */
	private static HashMap<String, Integer> counts(Object... keysAndValues) {
		HashMap<String, Integer> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], (Integer) keysAndValues[i + 1]);
		return map;
	}

	private String[] genderPercents(Object... genderCounts) {
		Stats stats = new Stats();
		stats.gender = counts(genderCounts);
		// Position 4 is the gender row here. It is inflated with no recycled view and no parent.
		View v = new StatsAdapter(context, stats).getView(4, null, null);
		return new String[] {((TextView) v.findViewById(R.id.tv_male_percent)).getText().toString(),
				((TextView) v.findViewById(R.id.tv_female_percent)).getText().toString()};
	}

	@Test
	public void genderPercentsAreTruncated() {
		assertArrayEquals(new String[] {"25%", "75%"}, genderPercents("M", 1, "F", 3));
		// 1 of 3 is 33.3% and 2 of 3 is 66.6%. Both are cut down, so the two sum to 99. With no M
		// key, the male share reads 0%.
		assertArrayEquals(new String[] {"33%", "66%"}, genderPercents("M", 1, "F", 2));
		assertArrayEquals(new String[] {"0%", "100%"}, genderPercents("F", 2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aBarTakesItsColorFromTheLayout() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.barColor, "@color/red").build();
		SingleBarChartView bar = new SingleBarChartView(context, attrs);
		// Percent 1 fills the whole bar, so the middle pixel (5,5) of the 10 by 10 view must carry
		// the bar colour.
		bar.setPercent(1f);
		bar.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 10, 10);
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		assertEquals(context.getResources().getColor(R.color.red), bitmap.getPixel(5, 5));
	}
}
