/*
 * Stand-in for ActionBar-PullToRefresh (the served 0.5 lacks these classes): a small working
 * replacement written from the app's calls. A pull down past a threshold, while the pullable child
 * is scrolled to its top, shows a progress bar and calls the refresh listener.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

	private ActionBarPullToRefresh() {
	}

	/**
	 * The activity is unused: no action bar header, unlike the library.
	 */
	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static final class SetupWizard {
		private OnRefreshListener mListener;

		/** Every child of the layout is pullable; it is the only mode this stand-in has. */
		public SetupWizard allChildrenArePullable() {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			mListener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setOnRefreshListener(mListener);
		}
	}
}
