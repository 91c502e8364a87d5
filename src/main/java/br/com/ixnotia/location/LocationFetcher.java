package br.com.ixnotia.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import br.com.ixnotia.R;
import br.com.ixnotia.util.DateUtil;

/**
 * This class encapsulates the functionalities of getting the user's GPS
 * location.
 * 
 */
public class LocationFetcher {

    /**
     * Fixes more than this far apart in time (2 min = 120000 ms) are judged on age alone, without
     * comparing accuracy.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Time interval of each ping callback call (in ms)
     */
    private static final int PING_INTERVAL = 1000;

    public interface LocationListener {

        /**
         * Notifies that the current location of the device was found.
         * 
         * @param loc
         *            the current location of the device
         */
        public void locationFound(Location loc);

        /**
         * This callback class will be called after a certain time interval and while the
         * device is still trying to determine its current location. It is called so it allows
         * you to do something while the device is still listening.
         * @param numAttempts an "attempt" each time a location is found by this device.
         * @param timeListening the time, in milisseconds, since the user started listening for its
         *  current location, up until now.
         */
        public void ping(long timeListening, int numAttempts);

        /**
         * Notifies that there was a problem getting the current location.
         */
        public void providerError();

        /**
         * Notifies that the user will go change location provider settings, and, thus, the activity that uses this class
         * should be paused.
         */
        public void userWillGoToSettings();

    }

    /**
     * Callback class used for requesting the current location from the OS.
     */
    private android.location.LocationListener androidLocationListener = new android.location.LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            onLocationFound(location);
        }

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

    };

    /**
     * Reference to the current location fetcher's activity
     */
    private Activity mActivity;

    /**
     * Reference to the LocationListener
     */
    private LocationListener mListener;

    /**
     * Reference to the OS's location manager
     */
    private LocationManager mLocationManager;

    /**
     * Defines how the location provider should be chosen
     */
    private Criteria mCriteria;

    /**
     * Tells if the dialog asking the user to go to the settings is enabled
     */
    private boolean mIsSettingDialogEnabled;

    /**
     * The current location as determined by this location fetcher.
     */
    private Location mLocation;

    /**
     * Current location provider
     */
    private String mProvider;

    /**
     * Time uptime when started listening
     */
    private long mTimestampStartedListening;

    /**
     * Number of location updates this LocationFetcher has received from the OS.
     */
    private int mNumAttempts;


    /**
     * Executes the pingCallback of the LocationListener after each time interval.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself every PING_INTERVAL while a listener is set; once stopListening clears the
     * listener, the next run stops the chain.
     */
    private Runnable pingCallback = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.ping(getListeningTimeMilis(), mNumAttempts);

                mHandler.postDelayed(this, PING_INTERVAL);
            }
        }
    };

    /**
     * Constructor. Requires permission android.permission.ACCESS_COARSE_LOCATION or
     * android.permission.ACCESS_FINE_LOCATION to be in your AndroidManifest.xml.
     * 
     * @param ctx
     *            the instance of the called activity
     * @param criteria
     *            the criteria with which the LocationManager will decide what provider
     *            should be used. If null, a criteria with coarse accuracy and no
     *            power requirement is used.
     * 
     * @throws PermissionDeniedException
     *             when neither android.permission.ACCESS_COARSE_LOCATION nor
     *             android.permission.ACCESS_FINE_LOCATION is granted
     */
    public LocationFetcher(Activity ctx, Criteria criteria) throws PermissionDeniedException {
        
        // Throws only when both permissions are denied; holding either one is enough to construct.
        if (ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED &&
            ctx.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
                throw new PermissionDeniedException(android.Manifest.permission.ACCESS_COARSE_LOCATION);

        mActivity = ctx;
        mCriteria = criteria;
        mLocation = null;
        mListener = null;
        mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        
        // A null criteria falls back to coarse accuracy with no power, altitude, bearing or speed
        // needs, and cost allowed.
        if (mCriteria == null) {
            mCriteria = new Criteria();
            mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            mCriteria.setAltitudeRequired(false);
            mCriteria.setBearingRequired(false);
            mCriteria.setCostAllowed(true);
            mCriteria.setSpeedRequired(false);
            mCriteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        }

        // Only enabled providers are considered here, so mProvider may stay null; startListening
        // and getLastKnownLocation retry the lookup.
        updateProvider();

        // numero de attempts é 0 no inicio.
        mNumAttempts = 0;
        // -1 marks "not listening"; getListeningTimeMilis checks for this value.
        mTimestampStartedListening = -1;
    }

    /**
     * Returns the number of location updates this LocationFetcher has received.
     */
    public int getNumAttempts() {
        return mNumAttempts;
    }

    /**
     * Sets if the dialog asking the user to go to the settings will be displayed in case there's still no location
     * provider installed.
     * @param enabled if the dialog will be shown
     */
    public void setSettingsDialogEnabled(boolean enabled) {
        mIsSettingDialogEnabled = enabled;
    }

    /**
     * Returns if the dialog asking the user to go to the settings will be displayed in case there's still
     * no location provider installed.
     * @returns true if the dialog is enabled
     */
    public boolean isSettingDialogEnabled() {
        return mIsSettingDialogEnabled;
    }

    /**
     * Returns the time in milisseconds that this fetcher has been trying to determine its current position,
     * up until now. Returns a negative number if this fetcher isn't currently listening.
     */
    public long getListeningTimeMilis() {
        // Uses uptimeMillis, the clock startListening records, so time in deep sleep is not
        // counted.
        if (mTimestampStartedListening != -1) {
            return SystemClock.uptimeMillis() - mTimestampStartedListening;
        }
        return -1;
    }

    /**
     * Returns the last location as determined by GPS or Newtwork, if no location change happened; null otherwise.
     * @param since a time in milliseconds, indicating the time the location should have been recorded by
     *  its provider. For example, for this value of 0, the location returned will be the provider's last known position.
     */
    public Location getLastKnownLocation(long since) {
        // Asks the provider's cached fix first and falls back to the last fix stored by this
        // fetcher.
        Location l = null;

        if (mProvider == null) {
            updateProvider();
        }

        if (mProvider != null) {
            l = mLocationManager.getLastKnownLocation(mProvider);
        }

        if (l == null) {
            l = mLocation;
        }

        // A since of 0 keeps the location whatever its age; any other value drops a fix outside
        // the interval and returns null.
        if (l != null && !DateUtil.isInIntervalSinceNow(l.getTime(), since)) {
            if (since != 0)
                l = null;
        }

        return l;
    }

    /**
     * Constructor. Requires permission android.permission.ACCESS_COARSE_LOCATION or
     * android.permission.ACCESS_FINE_LOCATION to be in your AndroidManifest.xml and uses
     * the default criteria for choosing a location provider.
     * 
     * @param ctx
     *            the instance of the called activity
     * 
     * @throws PermissionDeniedException
     *             when neither android.permission.ACCESS_COARSE_LOCATION nor
     *             android.permission.ACCESS_FINE_LOCATION is granted
     */
    public LocationFetcher(Activity ctx) throws PermissionDeniedException {
        this(ctx, null);
    }

    /**
     * Defines which provider should be used with the current criteria.
     */
    private void updateProvider() {
        mProvider = mLocationManager.getBestProvider(mCriteria, true);
    }

    /**
     * Starts listening for the current user's location.
     * 
     * @param lstn
     *            the instance of the location listener object
     */
    public void startListening(LocationListener lstn) {
        // Set before the provider check so the error path can report to this listener.
        mListener = lstn;

        if (mProvider == null)
            updateProvider();

        // Updates are requested with 0 ms and 0 m minimums, so every fix the provider delivers
        // reaches onLocationFound.
        if (mProvider != null && mLocationManager.isProviderEnabled(mProvider)) {
            mLocationManager.requestLocationUpdates(mProvider, 0, 0, androidLocationListener);
            // Recorded only when updates actually start; on the error path listening time stays
            // -1.
            mTimestampStartedListening = SystemClock.uptimeMillis();

            // inicializa o callback para rodar daqui a $PING_INTERVAL ms.
            mHandler.postDelayed(pingCallback, PING_INTERVAL);
        } else {
            // no provider is available, or it's disabled by the user.
            if (mIsSettingDialogEnabled)
                showSettingsDialog();
            else if (mListener != null)
                mListener.providerError();
        }
    }

    /**
     * Stops listening for the current user's location.
     */
    public void stopListening() {
        // Safe to call when not listening; the listener is cleared so late OS callbacks neither
        // store nor report fixes.
        mLocationManager.removeUpdates(androidLocationListener);
        mHandler.removeCallbacks(pingCallback);

        mListener = null;
        mTimestampStartedListening = -1;
    }

    /**
     * Called by onLocationChanged to decide if we should store this new location
     * and notify the listener.
     *
     * @param location
     *            the current location returned by the OS
     */
    private void onLocationFound(Location location) {
        // Counts every update from the OS, including ones that are rejected or arrive with no
        // listener.
        mNumAttempts += 1;

        // A fix is stored only while a listener is set and only if it beats the current one.
        if (mListener != null && isBestLocation(location)) {
            mLocation = location;
            mListener.locationFound(location);
        }
    }

    /**
     * Displays the settings dialog.
     */
    private void showSettingsDialog() {
        OnClickListener yesLstn = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is notified before stopListening clears it, so it can pause before
                // Settings opens.
                if (mListener != null) {
                    mListener.userWillGoToSettings();
                }

                stopListening();
                Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mActivity.startActivity(myIntent);
            }
        };

        OnCancelListener cancelLstn = new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The listener is kept before stopListening clears it, so it hears providerError.
                LocationListener listener = mListener;
                stopListening();
                if (listener != null)
                    listener.providerError();
            }
        };

        OnClickListener noLstn = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "No" is treated exactly like dismissing the dialog.
                cancelLstn.onCancel(dialog);
            }
        };

        new AlertDialog.Builder(mActivity)
                .setMessage(R.string.prompt_location_provider)
                .setPositiveButton(android.R.string.yes, yesLstn)
                .setNegativeButton(android.R.string.no, noLstn)
                .setOnCancelListener(cancelLstn)
                .create()
                .show();
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     */
    private boolean isBestLocation(Location location) {

        boolean isLocationToStore;

        // Returns true to store the new fix. Within two minutes, a better accuracy wins; otherwise
        // a newer fix wins unless it is less accurate, or up to 200 m worse when it comes from the
        // same provider.
        if (mLocation == null) {
            // A new location is always better than no location
            isLocationToStore = true;
        }
        else
        {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - mLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                isLocationToStore = true;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                isLocationToStore = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - mLocation.getAccuracy());
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Check if the old and new location are from the same provider
                boolean isFromSameProvider = isSameProvider(location.getProvider(),
                        mLocation.getProvider());

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    isLocationToStore = true;
                } else if (isNewer && !isLessAccurate) {
                    isLocationToStore = true;
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    isLocationToStore = true;
                } else {
                    isLocationToStore = false;
                }
            }
        }

        return isLocationToStore;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }


}
