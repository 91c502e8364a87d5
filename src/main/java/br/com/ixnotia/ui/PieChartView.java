/*
 * Draws a pie chart whose slices are proportional to a set of non-negative values, each filled
 * with its own color resource. setValues checks the input, turns the values into fractions of
 * their total, builds one anti-aliased fill paint per color and requests a redraw. onDraw then
 * sweeps the slices clockwise from the top, inside the largest centered square that fits within
 * the padding. Nothing is drawn until setValues has been called.
 */
package br.com.ixnotia.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {
	
	private static final float DEFAULT_START_ANGLE = -90f;
	
	private float[] mPercents;
	private List<Paint> mPaints;
	
	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Throws if the arrays differ in length, if a value is negative or if the values sum to zero;
	 * the arrays are indexed in parallel, so value i is drawn with color i.
	 */
	public void setValues(float[] values, int[] colorResIds) {
		if (values.length != colorResIds.length) {
			throw new InvalidParameterException("\"values\" and \"colorResIds\" has diffenrent lenghts.");
		}
		mPercents = getNormalizedValues(values);
		mPaints = getPaints(getResources(), colorResIds);
		
		invalidate();  // Force a re-draw
	}
	
	/**
	 * Centers a square whose side is the smaller padded dimension; e.g. a 200x100 view with no
	 * padding gives left 50, top 0, right 150, bottom 100.
	 */
	private RectF getCircleDimens() {
		final float effectiveWidth = getWidth() - getPaddingLeft() - getPaddingRight();
	    final float effetiveHeight = getHeight() - getPaddingTop() - getPaddingBottom();
	    		
	    final float min = Math.min(effectiveWidth, effetiveHeight);
	    
	    final float left = getPaddingLeft() + (effectiveWidth - min) / 2f;
    	final float top = getPaddingTop() + (effetiveHeight - min) / 2f;
    	final float right = getMeasuredWidth() - getPaddingRight() - (effectiveWidth - min) / 2f;
    	final float bottom = getMeasuredHeight() - getPaddingBottom() - (effetiveHeight - min) / 2f;
	    return new RectF(left, top, right, bottom);
	}
	
	private static List<Paint> getPaints(final Resources resources, final int[] colorResIds) {
		final List<Paint> paints = new ArrayList<Paint>(colorResIds.length);
		
		for (final int colorResId : colorResIds) {
			final Paint paint = new Paint();
			paint.setColor(resources.getColor(colorResId));
			paint.setStyle(Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			
			paints.add(paint);
		}
		
		return paints;
	}
	
	/**
	 * Each value becomes its share of the total, so {1, 3} becomes {0.25, 0.75} and the shares add
	 * up to 1.
	 */
	private static float[] getNormalizedValues(final float[] values) {
		float[] percents = new float[values.length];
		
		final float sum = sum(values);
		for (int i = 0; i < values.length; i++) {
			final float percent = values[i] / sum;
			percents[i] = percent;
		}
		
		return percents;
	}
	
	private static float sum(final float[] values) {
		float sum = 0f;
		
		for (final float value : values) {
			if (value < 0f) {
				throw new InvalidParameterException("\"values\" contains negative values.");
			}
			
			sum += value;
		}
		
		// A zero total would make every share a division by zero, so all-zero input is rejected
		// here.
		if (sum == 0f) {
			throw new InvalidParameterException("\"values\" contains only zero values.");
		}
		
		return sum;
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		float startAngle = DEFAULT_START_ANGLE;
		
		if (mPercents != null) {
			for (int i = 0; i < mPercents.length; i++) {
				// Each slice sweeps its share of 360 degrees and the next slice starts where this
				// one ended, so a 0.25 share covers -90 to 0 degrees.
				final float sweepAngle = 360f * mPercents[i];
				canvas.drawArc(getCircleDimens(), startAngle, sweepAngle, true, mPaints.get(i));
				startAngle += sweepAngle;
			}
		}
		
		super.onDraw(canvas);
	}
}
