/*
 * Shows complaints as pins on a Google map centred on the device's first location fix, and narrows
 * them by age through the options menu. onStart polls the child SupportMapFragment until its map
 * exists, then waits for one location update. That update moves the camera and draws either the
 * complaints GSApplication already holds or those LoadComplaintTask fetches near the fix. Menu
 * choices store a filter code in mFilter and redraw from GSApplication's list, keeping only
 * complaints inside the chosen window. The make-complaint button is hidden while MainActivity's
 * complaint dialog is showing.
 */
package br.com.ixnotia.fragments;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.ixnotia.GSApplication;
import br.com.ixnotia.R;
import br.com.ixnotia.activities.MainActivity;
import br.com.ixnotia.dialogs.MakeComplaintDialog;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.fragments.util.GSFragment;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.util.DateUtil;
import br.com.ixnotia.util.GSAsyncTask;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MapFragment extends GSFragment implements MakeComplaintDialog.OnMakeComplaintDialogListener {

	/**
	 * Radius passed to GSApplication.loadComplaints around the first location fix; its unit is
	 * whatever that call expects.
	 */
	private static final float DEFAULT_RADIUS = 10;
	/**
	 * Zoom level the camera animates to on the first location fix.
	 */
	private static final float DEFAUT_ZOOM = 10.0f;

	/**
	 * Filter codes, kept in mFilter; they match the checked options menu items.
	 */
	private static final int FILTER_NONE = 0;
	private static final int FILTER_LAST_24_HOURS = 1;
	private static final int FILTER_LAST_WEEK = 2;
	private static final int FILTER_LAST_MONTH = 3;

	private SupportMapFragment mSupportMapFragment;
	private GoogleMap mMap;
	/**
	 * Links each marker returned by addMarker to its complaint. putMarks and filterMarks replace
	 * it with a new map each time they clear the map, so it only holds markers currently drawn.
	 */
	private HashMap<Marker, Complaint> mMapComplaints;
	private BitmapDescriptor mPin;
	/**
	 * Active filter code; starts as FILTER_NONE through the int field default of 0.
	 */
	private int mFilter;

	private ImageView mIvMakeComplaint;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
		try {
			// A missing Play Services install is only logged, and attach carries on.
			MapsInitializer.initialize(activity);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		// The cast below requires the host to be MainActivity, otherwise attach throws
		// ClassCastException; registering routes the dialog's shown and dismissed events to the
		// two handlers at the end of the class.
		mPin = BitmapDescriptorFactory.fromResource(R.drawable.pin);
		((MainActivity)activity).setOnMakeComplaintDialogListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_map, container, false);
		mIvMakeComplaint = (ImageView) v.findViewById(R.id.bt_make_complaint);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		// After a configuration change the child manager may already hold the map fragment, so a
		// new one is created and committed only when none is found, which keeps a second map out
		// of the container.
		mSupportMapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
		if (mSupportMapFragment == null) {
			mSupportMapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map_container, mSupportMapFragment).commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first try runs 350 ms after start and is posted on the button's view, so it runs on
		// the UI thread like every retry.
		mIvMakeComplaint.postDelayed(new Runnable() {

			@Override
			public void run() {
				mMap = mSupportMapFragment.getMap();
				// Until the child fragment has created its map, getMap gives null; it is asked again.
				if (mMap == null) {
					mIvMakeComplaint.postDelayed(this, 350);
					return;
				}
				mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

					@Override
					public void onMyLocationChange(Location myLocation) {
						// The listener removes itself on the first fix, so the camera moves and
						// complaints load once per onStart rather than on every later update.
						mMap.setOnMyLocationChangeListener(null);
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), DEFAUT_ZOOM));
						// Complaints already held by GSApplication are drawn directly; a network
						// load near the fix starts only when it holds none.
						List<Complaint> complaints = GSApplication.getComplaints();
						if (complaints != null) {
							putMarks(complaints);
						} else {
							new LoadComplaintTask().executeAndCheckInternet(myLocation);
						}
					}
				});
				// Enabling my-location starts the location updates that fire the listener above.
				mMap.setMyLocationEnabled(true);
			}
		}, 350);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.map, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		//update the checked item
		switch (mFilter) {
		case FILTER_NONE:
			menu.findItem(R.id.action_all).setChecked(true);
			break;
		case FILTER_LAST_24_HOURS:
			menu.findItem(R.id.action_last_24h).setChecked(true);
			break;
		case FILTER_LAST_WEEK:
			menu.findItem(R.id.action_last_week).setChecked(true);
			break;
		case FILTER_LAST_MONTH:
			menu.findItem(R.id.action_last_month).setChecked(true);
			break;
		default:
			super.onPrepareOptionsMenu(menu);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// -1 marks an item that is not a filter; such items go to the superclass, and picking the
		// already active filter skips the redraw.
		int filter = -1;
		switch (item.getItemId()) {
		case R.id.action_all:
			filter = FILTER_NONE;
			break;
		case R.id.action_last_24h:
			filter = FILTER_LAST_24_HOURS;
			break;
		case R.id.action_last_week:
			filter = FILTER_LAST_WEEK;
			break;
		case R.id.action_last_month:
			filter = FILTER_LAST_MONTH;
			break;
		default:
			super.onOptionsItemSelected(item);
			break;
		}
		if (filter != -1 && filter != mFilter) {
			mFilter = filter;
			filterMarks(mFilter);
		}
		// true is returned for every item, including those handed to the superclass.
		return true;
	}

	/**
	 * Draws every complaint given, without looking at mFilter, after clearing all earlier markers.
	 */
	private void putMarks(List<Complaint> complaints) {
		mMap.clear();
		mMapComplaints = new HashMap<Marker, Complaint>(complaints.size());
		for (Complaint complaint : complaints) {
			Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(complaint.lat, complaint.lng)).icon(mPin));
			mMapComplaints.put(marker, complaint);
		}
	}

	/**
	 * Redraws from GSApplication's list; when that list is null the map and marker table stay as
	 * they were, although mFilter has already changed.
	 */
	private void filterMarks(int filter) {
		List<Complaint> complaints = GSApplication.getComplaints();
		if (complaints != null) {
			mMap.clear();
			mMapComplaints = new HashMap<Marker, Complaint>(complaints.size());
			long interval = getInterval(filter);

			Calendar cal = Calendar.getInstance();
			for (Complaint complaint : complaints) {
				// A complaint's time is its date plus its hour field, e.g. a date at midnight with
				// hour 14 gives 14:00 that day; that instant is then checked against the window
				// from getInterval.
				cal.setTime(complaint.date);
				cal.add(Calendar.HOUR, complaint.hour);
				if (DateUtil.isInIntervalSinceNow(cal.getTimeInMillis(), interval)) {
					Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(complaint.lat, complaint.lng)).icon(mPin));
					mMapComplaints.put(marker, complaint);
				}
			}
		}
	}

	/**
	 * Window length in milliseconds; DateUtil.MONTH is about 30.44 days. Long.MAX_VALUE means no
	 * cutoff.
	 */
	private long getInterval(int filter) {
		long interval;
		switch (filter) {
		case FILTER_LAST_24_HOURS:
			interval = DateUtil.DAY;
			break;
		case FILTER_LAST_WEEK:
			interval = DateUtil.WEEK;
			break;
		case FILTER_LAST_MONTH:
			interval = DateUtil.MONTH;
			break;
		case FILTER_NONE:
		default:
			interval = Long.MAX_VALUE;
			break;
		}
		return interval;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Sets the support Fragment's private mChildFragmentManager to null through reflection, so
		// the next attach starts with a new child manager rather than the one tied to the old
		// activity. If the field is absent or inaccessible, detach fails with a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches complaints around a location off the UI thread while the indeterminate progress
	 * indicator shows.
	 */
	class LoadComplaintTask extends GSAsyncTask<Location, Void, List<Complaint>> {

		public LoadComplaintTask() {
			super(getGSActivity(), false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected List<Complaint> doInBackground(Location...params) {
			// A NotFoundException is logged and yields null, which onPostExecute treats as nothing
			// to draw.
			List<Complaint> list = null;
			try {
				Location location = params[0];
				list = GSApplication.loadComplaints(location.getLatitude(), location.getLongitude(), DEFAULT_RADIUS);
			} catch (NotFoundException exc) {
				exc.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Complaint> result) {
			super.onPostExecute(result);
			// The indicator is hidden even after a failed load, and the map then keeps whatever
			// markers it had.
			setSupportProgressBarIndeterminateVisibility(false);
			if (result != null) {
				putMarks(result);
			}
		}
	}

	@Override
	public void onMakeComplaintDialogShowed() {
		// Hidden while the make-complaint dialog is open and shown again when it closes;
		// MainActivity calls these after onAttach has registered this fragment.
		mIvMakeComplaint.setVisibility(View.GONE);
	}

	@Override
	public void onMakeComplaintDialogDismissed() {
		mIvMakeComplaint.setVisibility(View.VISIBLE);
	}
}
