package br.com.ixnotia.fragments.util;

import android.app.Activity;
import android.location.Location;

import br.com.ixnotia.location.LocationFetcher;
import br.com.ixnotia.location.PermissionDeniedException;

/**
 * Location access is optional: if the fetcher cannot be created, every method here quietly does
 * nothing or returns null, except startListening, which reports a provider error.
 */
public abstract class LocationFetcherFragment extends GSFragment {

	private LocationFetcher mLocationFetcher;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mLocationFetcher = new LocationFetcher(activity);
		} catch (PermissionDeniedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no fetcher exists, so callers must handle null even with permission
	 * granted.
	 */
	public Location getLastKnowLocation(long expirationTime) {

		Location location = null;

		if (mLocationFetcher != null)
			location = mLocationFetcher.getLastKnownLocation(expirationTime);

		return location;
	}

	public void startListening(LocationFetcher.LocationListener lstn) {

		if (mLocationFetcher != null) {
			mLocationFetcher.startListening(lstn);
		} else {
			lstn.providerError();
		}
	}

	/**
	 * A search still running stops with the view; onCreateView starts it again.
	 */
	@Override
	public void onDestroyView() {
		stopListening();
		super.onDestroyView();
	}

	public void stopListening() {

		if (mLocationFetcher != null) {
			mLocationFetcher.stopListening();
		}
	}

	public void setShowLocationSettingsDialogEnabled(boolean enabled) {

		if (mLocationFetcher != null) {
			mLocationFetcher.setSettingsDialogEnabled(enabled);
		}
	}
}
