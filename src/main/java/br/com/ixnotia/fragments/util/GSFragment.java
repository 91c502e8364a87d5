/*
 * Base fragment that keeps its host activity when that host is a GSDrawerActivity, logs the
 * concrete subclass's simple name each time it starts, and forwards dialog, progress and logging
 * calls to that host. The forwarding methods need onAttach to have stored a GSDrawerActivity host
 * first.
 */
package br.com.ixnotia.fragments.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import br.com.ixnotia.activities.util.GSDrawerActivity;

public abstract class GSFragment extends Fragment {

	/**
	 * Set in onAttach only for a GSDrawerActivity host; for any other host it stays null.
	 */
	private GSDrawerActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof GSDrawerActivity) {
			mActivity = (GSDrawerActivity) activity;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// getClass() gives the runtime subclass, so a subclass named MapFragment logs
		// "MapFragment".
		logEvent(getClass().getSimpleName());
	}

	public GSDrawerActivity getGSActivity() {
		return mActivity;
	}

	public void logEvent(String event) {
		getGSActivity().logEvent(event);
	}

	public void showAlertDialog(String text) {
		mActivity.showAlertDialog(text);
	}

	public void showAlertDialog(String text,
			DialogInterface.OnClickListener listener) {
		mActivity.showAlertDialog(text, listener);
	}

	public void showInputDialog(String prompt, int inputType) {
		mActivity.showInputDialog(prompt, inputType);
	}

	public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
		mActivity.setSupportProgressBarIndeterminateVisibility(visible);
	}

	public void refresh() {
		// a subclasse deve sobrescrever para acrescentar a logica de refresh
	}
}
