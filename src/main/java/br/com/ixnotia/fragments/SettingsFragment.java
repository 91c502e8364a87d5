/*
 * Edits the user's name, last name and email, which SettingsManager stores. Fields are filled 300
 * ms after each start. Save writes all three values, logs the event and leaves through the
 * activity's back navigation.
 */
package br.com.ixnotia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.ixnotia.R;
import br.com.ixnotia.fragments.util.GSFragment;
import br.com.ixnotia.util.SettingsManager;

public class SettingsFragment extends GSFragment {

	private EditText mEtName, mEtLastName, mEtEmail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		mEtName = (EditText) v.findViewById(R.id.et_name);
		mEtLastName = (EditText) v.findViewById(R.id.et_last_name);
		mEtEmail = (EditText) v.findViewById(R.id.et_email);
		Button btSave = (Button) v.findViewById(R.id.bt_save);
		btSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSaveClicked();
			}
		});
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The fields are reloaded on every start, so edits not saved before the fragment stops are
		// replaced by the stored values.
		mEtName.postDelayed(new Runnable() {

			@Override
			public void run() {
				mEtName.setText(SettingsManager.getName(getActivity()));
				mEtLastName.setText(SettingsManager.getLastName(getActivity()));
				mEtEmail.setText(SettingsManager.getEmail(getActivity()));
			}
		}, 300);
	}

	/**
	 * Values are stored as typed, empty text included; no field is checked before saving.
	 */
	private void onSaveClicked() {
		SettingsManager.setName(getActivity(), mEtName.getText().toString());
		SettingsManager.setLastName(getActivity(), mEtLastName.getText().toString());
		SettingsManager.setEmail(getActivity(), mEtEmail.getText().toString());
		logEvent("Settings saved");
		getGSActivity().onBackPressed();
	}
}
