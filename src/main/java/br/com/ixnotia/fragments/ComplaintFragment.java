/*
 * Shows complaints near the device in a pull-to-refresh list. It starts from the list
 * GSApplication already holds and reloads when that list is null or empty or when the user pulls.
 * refresh picks a location, either a recent last known fix or a live search with a time limit, and
 * hands it to LoadComplaintTask. That task's result either replaces the adapter's data or shows an
 * alert text. The options menu switches the adapter between date and distance sorting. The host
 * MainActivity reports when the make-complaint dialog opens or closes, so the button can hide.
 */
package br.com.ixnotia.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.ixnotia.GSApplication;
import br.com.ixnotia.R;
import br.com.ixnotia.activities.MainActivity;
import br.com.ixnotia.adapters.ComplaintsAdapter;
import br.com.ixnotia.dialogs.MakeComplaintDialog;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.fragments.util.LocationFetcherFragment;
import br.com.ixnotia.location.LocationFetcher;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.util.GSAsyncTask;
import br.com.ixnotia.util.Validate;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ComplaintFragment extends LocationFetcherFragment implements OnRefreshListener, MakeComplaintDialog.OnMakeComplaintDialogListener {
	private static final float DEFAULT_RADIUS_TO_REQUEST_COMPLAINTS = 10f;
	/**
	 * A last known fix older than 15 minutes (900000 ms) is ignored and a live search starts
	 * instead; that search is abandoned after 30 seconds (30000 ms).
	 */
	private static final long LAST_KNOW_LOCATION_EXPIRATION_TIME = DateUtils.MINUTE_IN_MILLIS * 15;
	private static final long SEARCH_LOCATION_EXPIRATION_TIME = DateUtils.SECOND_IN_MILLIS * 30;

	private ListView mList;
	private ComplaintsAdapter mAdapter;
	private ImageView mIvMakeComplaint;
	private PullToRefreshLayout mPullToRefreshLayout;
	private int mSortingMode;
	private TextView mTvAlert;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowLocationSettingsDialogEnabled(true);
		mSortingMode = ComplaintsAdapter.SORT_BY_DATE;
	}
	
	/**
	 * The cast means this fragment can only be attached to a MainActivity. setHasOptionsMenu is
	 * needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity)activity).setOnMakeComplaintDialogListener(this);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_complaint, container, false);

		mIvMakeComplaint = (ImageView) v.findViewById(R.id.bt_make_complaint);
		mTvAlert = (TextView) v.findViewById(R.id.tv_alert);
		// This is the PullToRefreshLayout
		mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);

		mList = (ListView) v.findViewById(R.id.list);
		// The footer is added before any adapter is set, since the adapter is created later in the
		// delayed runnable.
		mList.addFooterView(inflater.inflate(R.layout.fragment_complaint_footer, null));

		final List<Complaint> complaints = GSApplication.getComplaints();
		// mAdapter stays null until this runnable runs 350 ms later, which is why
		// onOptionsItemSelected checks it for null. An empty or null cached list triggers a
		// network load right away.
		v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mAdapter = new ComplaintsAdapter(getGSActivity(), complaints, mSortingMode);
				mList.setAdapter(mAdapter);
				if (Validate.isNullOrEmpty(complaints)) {
					refresh();
				}
			}
		}, 350);
		return v;
	}

	/**
	 * Uses the last known location when it is recent enough; otherwise it shows the refresh
	 * indicator and searches live. Either path ends in LoadComplaintTask or in locationNotFound.
	 */
	@Override
	public void refresh() {
		Location location = getLastKnowLocation(LAST_KNOW_LOCATION_EXPIRATION_TIME);
		if (location != null) {
			new LoadComplaintTask().executeAndCheckInternet(location);
		} else {
			if (mPullToRefreshLayout != null) {
				mPullToRefreshLayout.setRefreshing(true);
			}
			startListening(new LocationFetcher.LocationListener() {

				@Override
				public void locationFound(Location location) {
					new LoadComplaintTask().executeAndCheckInternet(location);
					// The search stops after the first fix, so one refresh starts at most one task
					// from this listener.
					stopListening();
				}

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
					// Each ping compares the total elapsed search time with the 30-second limit;
					// once the limit is passed, the search stops and the user is told no location
					// was found.
					if (elapsedTime > SEARCH_LOCATION_EXPIRATION_TIME) {
						stopListening();
						locationNotFound();
					}
				}
			});
		}
	}
	
	private void locationNotFound() {
		Toast toast = Toast.makeText(getActivity(), R.string.location_not_found, Toast.LENGTH_LONG);
		// The toast is centred and shifted down by half the action bar height.
		toast.setGravity(Gravity.CENTER, 0, getGSActivity().getSupportActionBar().getHeight() / 2);
		toast.show();
		
		// Clears the indicator that refresh turned on, and leaves the pull hint visible so the
		// user can try again.
		if (mPullToRefreshLayout != null) {
			mPullToRefreshLayout.setRefreshComplete();
		}
		if (mTvAlert != null) {
			mTvAlert.setText(R.string.pull_to_refresh_pull_label);
			mTvAlert.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefreshStarted(View view) {
		refresh();
	}

	/**
	 * Inner, non-static class, so it reads and updates the fragment's views and adapter directly.
	 */
	class LoadComplaintTask extends GSAsyncTask<Location, Void, List<Complaint>> {

		public LoadComplaintTask() {
			super(getGSActivity(), false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPullToRefreshLayout.setRefreshing(true);
		}

		@Override
		protected List<Complaint> doInBackground(Location... params) {
			Location location = params[0];

			List<Complaint> complaints = null;
			try {
				complaints = GSApplication.loadComplaints(location.getLatitude(), location.getLongitude(), DEFAULT_RADIUS_TO_REQUEST_COMPLAINTS);
			} catch (NotFoundException e) {
				complaints = null;
				e.printStackTrace();
			}
			return complaints;
		}

		@Override
		protected void onPostExecute(final List<Complaint> result) {
			super.onPostExecute(result);

			if (mPullToRefreshLayout != null) {
				mPullToRefreshLayout.setRefreshComplete();
			}

			// A null result from a failed load and an empty list both show the same empty-list
			// text, and the adapter keeps its previous complaints.
			if (Validate.isNullOrEmpty(result)) {
				mTvAlert.setText(R.string.complaint_list_empty);
				mTvAlert.setVisibility(View.VISIBLE);
			} else {
				mAdapter.setComplaints(result);
				mTvAlert.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Checks the menu item for the current sorting mode; only an unknown mode falls back to
		// the default handling.
		switch (mSortingMode) {
		case ComplaintsAdapter.SORT_BY_DATE:
			menu.findItem(R.id.action_lastest_denunciations).setChecked(true);
			break;
		case ComplaintsAdapter.SORT_BY_DISTANCE:
			menu.findItem(R.id.action_nearest_denunciations).setChecked(true);
			break;
		default:
			super.onPrepareOptionsMenu(menu);
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// -1 marks an item that does not change sorting. The adapter is re-sorted only when the
		// mode actually changes, for example picking distance while already sorted by distance
		// does nothing. Every item returns true, including unhandled ones.
		int sortingMode = -1;

		switch (item.getItemId()) {
		case R.id.action_lastest_denunciations:
			sortingMode = ComplaintsAdapter.SORT_BY_DATE;
			break;
		case R.id.action_nearest_denunciations:
			sortingMode = ComplaintsAdapter.SORT_BY_DISTANCE;
			break;
		default:
			super.onOptionsItemSelected(item);
			break;
		}
		
		if (sortingMode != -1 && sortingMode != mSortingMode) {
			mSortingMode = sortingMode;
			if (mAdapter != null) {
				mAdapter.sort(mSortingMode);
			}
		}
		return true;
	}

	/**
	 * Called by MainActivity through the listener registered in onAttach; it hides the
	 * make-complaint button while the dialog is showing, and the dismiss callback shows it again.
	 */
	@Override
	public void onMakeComplaintDialogShowed() {
		mIvMakeComplaint.setVisibility(View.GONE);
	}

	@Override
	public void onMakeComplaintDialogDismissed() {
		mIvMakeComplaint.setVisibility(View.VISIBLE);
	}
}
