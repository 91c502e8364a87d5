/*
 * Base for background tasks that belong to a GSActionBarActivity. The activity's loading dialog is
 * shown before the work starts, unless that was disabled, and is dismissed when the result
 * arrives. executeAndCheckInternet starts the task only while the activity is alive and a network
 * is connected or connecting. With no network it shows an alert on the UI thread, and tapping the
 * alert expands the drawer when the activity is a GSDrawerActivity. If the activity is null or
 * finishing, the task is cancelled instead.
 */
package br.com.ixnotia.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import br.com.ixnotia.R;
import br.com.ixnotia.activities.util.GSActionBarActivity;
import br.com.ixnotia.activities.util.GSDrawerActivity;

public abstract class GSAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	private GSActionBarActivity mActivity;
	private boolean mLoadingDialogIsEnabled;
	
	/**
	 * A GSDrawerActivity is stored through its GSActionBarActivity type, and the loading dialog
	 * defaults to enabled.
	 */
	public GSAsyncTask(GSDrawerActivity activity) {
		init(activity);
	}
	
	public GSAsyncTask(GSDrawerActivity activity, boolean enableLoadingDialog) {
		init(activity, enableLoadingDialog);
	}

	public GSAsyncTask(GSActionBarActivity activity) {
		init(activity);
	}
	
	public GSAsyncTask(GSActionBarActivity activity, boolean enableLoadingDialog) {
		init(activity, enableLoadingDialog);
	}
	
	private void init(final GSActionBarActivity activity) {
		init(activity, true);
	}
	
	private void init(final GSActionBarActivity activity, final boolean enableLoadingDialog) {
		mActivity = activity;
		mLoadingDialogIsEnabled = enableLoadingDialog;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mLoadingDialogIsEnabled) {
			mActivity.showLoadingDialog();
		}
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// The dismissal happens even when the loading dialog was disabled in the constructor.
		mActivity.dismissLoadingDialog();
	}

	public AsyncTask<Params, Progress, Result> executeAndCheckInternet(Params... params) {
		// The return value is null whenever the task was not executed, whether because there was
		// no network or because it was cancelled.
		AsyncTask<Params, Progress, Result> asyncTask = null;
		
		if (mActivity != null && !mActivity.isFinishing()) {
			if (checkInternetConnection(mActivity)) {
				asyncTask = execute(params);
			} else {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.showAlertDialog(R.string.internet_not_connected, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mActivity instanceof GSDrawerActivity) {
									((GSDrawerActivity) mActivity).expandDrawer();
								}
							}
						});
					}
				});
			}
		} else {
			cancel(true);
		}
		
		return asyncTask;
	}
	
	private static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        
        // A null NetworkInfo means there is no active network at all.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
