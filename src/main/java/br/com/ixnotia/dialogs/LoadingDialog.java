/*
 * A bare, untitled dialog fragment that inflates dialog_loading.
 */
package br.com.ixnotia.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.ixnotia.R;

/**
 * A spinner shown while a GSAsyncTask runs.
 */
public class LoadingDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		// Not cancelable, so neither back nor an outside tap dismisses it; only a dismiss call
		// from code ends it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_loading, container, false);
	}
}
