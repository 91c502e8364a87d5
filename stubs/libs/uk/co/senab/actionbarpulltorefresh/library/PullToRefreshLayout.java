/*
 * Stand-in for ActionBar-PullToRefresh (the served 0.5 lacks these classes): a small working
 * replacement written from the app's calls. A pull down past a threshold, while the pullable child
 * is scrolled to its top, shows a progress bar and calls the refresh listener.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

	/** How far, in dp, the user must pull down to start a refresh. */
	private static final int PULL_THRESHOLD_DP = 80;

	private final ProgressBar mProgressBar;
	private final int mTouchSlop;
	private final float mThreshold;
	private OnRefreshListener mListener;
	private float mDownY = -1;
	private boolean mRefreshing;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setIndeterminate(true);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Progress shows inside this layout, not in an action bar header as in the library.
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mProgressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}

	private boolean isChildAtTop() {
		View child = getChildAt(0);
		return child == null || child == mProgressBar || !child.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isChildAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The gesture is taken over only once it is clearly a pull down from the top.
			return mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > mTouchSlop && isChildAtTop();
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			if (mDownY >= 0 && !mRefreshing && ev.getY() - mDownY > mThreshold) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefreshStarted(this);
				}
			}
			mDownY = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDownY = -1;
			return true;
		default:
			return true;
		}
	}
}
