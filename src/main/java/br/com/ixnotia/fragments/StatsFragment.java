/*
 * Shows statistics for the city the device is in, reloaded by pulling down. refresh takes a known
 * location or, failing that, listens for a fix for up to 30 seconds. The location goes to
 * LoadStatsTask, which reverse-geocodes it to a state code and city, asks IxnoTiaController for
 * their stats and stores the result in mStats. populate then rebuilds the list from mStats or
 * shows an empty message. When no fix arrives, locationNotFound shows a toast and a
 * pull-to-refresh hint.
 */
package br.com.ixnotia.fragments;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixnotia.R;
import br.com.ixnotia.adapters.StatsAdapter;
import br.com.ixnotia.controller.IxnoTiaController;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.fragments.util.LocationFetcherFragment;
import br.com.ixnotia.location.LocationFetcher;
import br.com.ixnotia.models.Stats;
import br.com.ixnotia.util.GSAsyncTask;

import java.io.IOException;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class StatsFragment extends LocationFetcherFragment implements OnRefreshListener {

	/**
	 * Longest time, in milliseconds, that refresh listens for a fix before giving up; ping
	 * compares its elapsedTime against it.
	 */
	private static final long SEARCH_LOCATION_EXPIRATION_TIME = 30 * 1000;
	private static final long LAST_KNOW_LOCATION_EXPIRATION_TIME = 0;

	private PullToRefreshLayout mPullToRefreshLayout;
	private LinearLayout mStatsContainer;
	private Stats mStats;
	private TextView mTvAlert;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_stats, container, false);
		mStatsContainer = (LinearLayout) v.findViewById(R.id.ll_container);
		mTvAlert = (TextView) v.findViewById(R.id.tv_alert);
		mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);

		// After 350 ms, stats kept in mStats from an earlier view are redrawn without a new
		// request; a location and network load starts only when none exist.
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mStats != null) {
					populate();
				} else {
					refresh();
				}
			}
		}, 350);

		return v;
	}

	@Override
	public void refresh() {
		Location loc = getLastKnowLocation(LAST_KNOW_LOCATION_EXPIRATION_TIME);
		if (loc != null) {
			new LoadStatsTask().executeAndCheckInternet(loc);
		} else {
			//the location service will be started, inform the loading to user
			if (mPullToRefreshLayout != null) {
				// Refreshing is set before listening so the pull-to-refresh bar shows progress
				// while the fix is awaited.
				mPullToRefreshLayout.setRefreshing(true);
			}
			startListening(new LocationFetcher.LocationListener() {

				@Override
				public void userWillGoToSettings() {
					locationNotFound();
				}

				@Override
				public void providerError() {
					locationNotFound();
				}

				@Override
				public void ping(long elapsedTime, int numAttempts) {
					// e.g. a ping at 31000 ms elapsed exceeds 30000, so listening stops and the
					// user is told no location was found.
					if (elapsedTime > SEARCH_LOCATION_EXPIRATION_TIME) {
						stopListening();
						locationNotFound();
					}
				}

				@Override
				public void locationFound(Location location) {
					// Listening stops once the first fix has started a load, so later fixes start
					// no further tasks.
					new LoadStatsTask().executeAndCheckInternet(location);
					stopListening();
				}
			});
		}
	}

	private void locationNotFound() {
		Toast toast = Toast.makeText(getActivity(), R.string.location_not_found, Toast.LENGTH_LONG);
		// The toast sits half the action bar's height below centre, e.g. a 56 px bar moves it down
		// 28 px.
		int toastYOffset = getGSActivity().getSupportActionBar().getHeight() / 2;
		toast.setGravity(Gravity.CENTER, 0, toastYOffset);
		toast.show();
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshComplete();
		}
		// The alert asks the user to pull again, which gives a way to retry.
		if (mTvAlert != null) {
			mTvAlert.setText(R.string.pull_to_refresh_pull_label);
			mTvAlert.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}

	private void populate() {
		mStatsContainer.removeAllViews();
		// Null stats, from a failed geocode, a missing address or a NotFoundException, and stats
		// that are not valid both end in the empty message.
		if (mStats != null && mStats.isValid()) {
			StatsAdapter adapter = new StatsAdapter(getActivity(), mStats);
			for (int i = 0; i < adapter.getCount(); i++) {
				// One view per adapter position is built straight into the LinearLayout, and any
				// null view is skipped.
				View child = adapter.getView(i, null, mStatsContainer);
				if (child != null) {
					mStatsContainer.addView(child);
				}
			}
			mTvAlert.setVisibility(View.GONE);
		} else {
			mTvAlert.setText(R.string.stats_empty);
			mTvAlert.setVisibility(View.VISIBLE);
		}
	}

	class LoadStatsTask extends GSAsyncTask<Location, Void, Stats> {

		public LoadStatsTask() {
			super(getGSActivity(), false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPullToRefreshLayout.setRefreshing(true);
		}

		@Override
		protected Stats doInBackground(Location...params) {
			Stats stats = null;
			try {
				Location loc = params[0];
				Geocoder geocoder = new Geocoder(getActivity());
				// At most one address is requested.
				List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				// the geocoder may find no address for the location
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					// The state name becomes a code through resource arrays; getUfByState gives
					// null when no name matches.
					String uf = getUfByState(address.getAdminArea());
					String city = address.getSubAdminArea();
					stats = IxnoTiaController.getStats(uf, city);
				}
			} catch (IOException exc) {
				exc.printStackTrace();
			} catch (NotFoundException exc) {
				exc.printStackTrace();
			}
			return stats;
		}

		/**
		 * R.array.states and R.array.ufs are read as parallel arrays, and the code at the index of
		 * the matching state name is returned. The match ignores case and the scan never stops
		 * early, so a later duplicate name wins; a null state matches nothing.
		 */
		private String getUfByState(String state) {
			String uf = null;
			String[] states = getResources().getStringArray(R.array.states);
			for (int i = 0; i < states.length; i++) {
				if (states[i].equalsIgnoreCase(state)) {
					uf = getResources().getStringArray(R.array.ufs)[i];
				}
			}
			return uf;
		}

		@Override
		protected void onPostExecute(Stats stats) {
			super.onPostExecute(stats);
			if (mPullToRefreshLayout != null) {
				mPullToRefreshLayout.setRefreshComplete();
			}
			// The result replaces mStats even when null, so a failed reload clears the earlier
			// stats and shows the empty message.
			mStats = stats;
			populate();
		}
	}
}
