/*
 * Stand-in for ActionBar-PullToRefresh (the served 0.5 lacks these classes): a small working
 * replacement written from the app's calls. A pull down past a threshold, while the pullable child
 * is scrolled to its top, shows a progress bar and calls the refresh listener.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
