/*
 * Draws one solid rectangle that fills a fraction of the padded area, growing from the edge chosen
 * by its gravity. The color resource, gravity and fill fraction come from the PaintableView styled
 * attributes, falling back to the blue color, right gravity and zero. setPercent changes the
 * fraction later and triggers a redraw.
 */
package br.com.ixnotia.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import br.com.ixnotia.R;

public class SingleBarChartView extends View {
	
	private static final float DEFAULT_PERCENT = 0f;
    private static final int DEFAULT_COLOR = R.color.blue;
    private static final int DEFAULT_GAVITY = Gravity.RIGHT;
	
    private int mColorResId;
    private int mGravity;
    private float mPercent;
    
    private Paint mPaint;
    
    public SingleBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the styled attributes are skipped, so the three fields keep their zero Java
        // defaults rather than the DEFAULT_ constants.
        if (!isInEditMode()) {
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PaintableView);
            mColorResId = styledAttrs.getResourceId(R.styleable.PaintableView_barColor, DEFAULT_COLOR);
            mGravity = styledAttrs.getInt(R.styleable.PaintableView_barGravity, DEFAULT_GAVITY);
            mPercent = styledAttrs.getFloat(R.styleable.PaintableView_barFillPercent, DEFAULT_PERCENT);
            styledAttrs.recycle();
        }
        
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(mColorResId));
        mPaint.setStyle(Style.FILL_AND_STROKE);
        
        measure(0, 0);
    }
    
	@Override
	protected void onDraw(final Canvas canvas) {
		float left, top, right, bottom; //x,y,x,y, just like it would be, if you were filling a rectangle.
		
		// The fill fraction scales the padded width or height; e.g. width 100, padding 10 on each
		// side and 0.5 give right = 80 * 0.5 + 10 = 50 for LEFT, and for RIGHT a bar from 50 to
		// 90.
		switch (mGravity) {
			case Gravity.LEFT:
				top = getPaddingTop();
				bottom = getMeasuredHeight() - getPaddingBottom();
				left = getPaddingLeft();
				right = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * mPercent + getPaddingLeft();
				break;
			case Gravity.RIGHT:
				top = getPaddingTop();
				bottom = getMeasuredHeight() - getPaddingBottom();
				left = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * (1 - mPercent) + getPaddingLeft();
				right = getMeasuredWidth() - getPaddingRight();
				break;
			case Gravity.TOP:
				top = getPaddingTop();
				bottom = (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) * mPercent + getPaddingTop();
				left = getPaddingLeft();
				right = getMeasuredWidth() - getPaddingRight();
				break;
			case Gravity.BOTTOM:
				top = (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) * (1 - mPercent) + getPaddingTop();
				bottom = getMeasuredHeight() - getPaddingBottom();
				left = getPaddingLeft();
				right = getMeasuredWidth() - getPaddingRight();
				break;
			// Any other gravity, including combined flags such as LEFT with CENTER_VERTICAL, gives
			// an empty rectangle at the origin, so nothing visible is drawn.
			default:
				left = right = top = bottom = 0;
				break;
		}
		canvas.drawRect(left, top, right, bottom, mPaint);
		
	    super.onDraw(canvas);
	}
	
	public void setPercent(final float percent) {
		mPercent = percent;
		invalidate();
	}
}
