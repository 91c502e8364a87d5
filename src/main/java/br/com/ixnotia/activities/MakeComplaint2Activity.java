/*
 * Collects the second part of a complaint and posts it: place, street, city and state, plus stolen
 * items and a gunpoint flag for some complaint types. onCreate reads the Complaint built by
 * MakeComplaint1Activity, hides the sections its type id does not use and starts
 * LoadStolenItemsAndLocalsTask. That task's results fill the stolen-item rows and the adapter
 * behind the place dialog. Picking an address suggestion runs GeocodeAddressTask, which writes
 * address parts and coordinates into mComplaint and shows the city and state. onSubmitClicked
 * validates, copies the remaining choices into mComplaint and runs PostComplaintTask, which
 * finishes with RESULT_OK on success.
 */
package br.com.ixnotia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.ixnotia.R;
import br.com.ixnotia.activities.util.GSActionBarActivity;
import br.com.ixnotia.adapters.AddressAutoCompleteAdapter;
import br.com.ixnotia.adapters.StolenItemsAdapter;
import br.com.ixnotia.controller.IxnoTiaController;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.models.Local;
import br.com.ixnotia.models.StolenItem;
import br.com.ixnotia.util.GSAsyncTask;
import br.com.ixnotia.util.Validate;

import java.io.IOException;
import java.util.List;

public class MakeComplaint2Activity extends GSActionBarActivity {

	public static final String EXTRA_COMPLAINT = "EXTRA_COMPLAINT";
	private Complaint mComplaint;
	private ToggleButton mBtGunpoint;
	private Button mBtLocal;
	private LinearLayout mLlStolenItemsContainer;
	/**
	 * Both stay null until LoadStolenItemsAndLocalsTask finishes with data, and validateFields
	 * treats a null stolen-items adapter as no selection.
	 */
	private ListAdapter mLocalAdapter;
	private StolenItemsAdapter mStolenItemsAdapter;
	private Local mSelectedLocal;
	private AutoCompleteTextView mActvAddress;
	private TextView mTvCity;
	private TextView mTvState;
	/**
	 * Set either from the state dialog or by GeocodeAddressTask, and whichever of the two runs
	 * later wins.
	 */
	private String mSelectedState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_make_complaint_2);
		mComplaint = (Complaint) getIntent().getExtras().getSerializable(EXTRA_COMPLAINT);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mComplaint.complaintType);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Section visibility depends on the complaint type id. The same two checks run again on
		// submit, so fields from hidden sections are never copied into the Complaint.
		if (!isStolenItemsListEnabled()) {
			findViewById(R.id.ll_stolen_items_section).setVisibility(View.GONE);
		}

		if (!isGunpointEnabled()) {
			findViewById(R.id.ll_gunpoint_section).setVisibility(View.GONE);
		}

		mLlStolenItemsContainer = getViewById(R.id.ll_stolen_items_container);
		mBtLocal = getViewById(R.id.bt_local);
		mTvCity = getViewById(R.id.tv_city);
		mTvState = getViewById(R.id.tv_state);
		mActvAddress = getViewById(R.id.et_street);
		mActvAddress.setAdapter(new AddressAutoCompleteAdapter(this));
		// Only choosing a suggestion triggers geocoding. A street typed by hand leaves the city
		// text as it was, and validateFields needs it non-empty.
		mActvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String address = (String) adapterView.getItemAtPosition(position);
	            new GeocodeAddressTask().executeAndCheckInternet(address);
			}
		});
		
		mBtGunpoint = getViewById(R.id.bt_gunpoint);
		// The toggle starts unchecked, and only onGunpointClicked or development mode changes it.
		mBtGunpoint.setChecked(false);
		
		if (isDevelopmentMode) {
			mActvAddress.setText("Rua Exemplo");
			mBtGunpoint.setChecked(true);
		}

		new LoadStolenItemsAndLocalsTask(this).executeAndCheckInternet();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onStateClicked(View v) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.select_state).setItems(R.array.ufs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row, so it indexes the same R.array.ufs array
				// the dialog lists.
				mSelectedState = getResources().getStringArray(R.array.ufs)[which];
				mTvState.setText(mSelectedState);
				mTvState.setTextColor(getResources().getColor(android.R.color.primary_text_light));
			}
		}).create();
		dialog.show();
	}
	
	public void onLocalClicked(View v) {
    	AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.select_local).setAdapter(mLocalAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes mLocalAdapter, which holds the Local objects themselves. The
				// button then shows the chosen Local's toString text.
				mSelectedLocal = (Local) mLocalAdapter.getItem(which);
				mBtLocal.setText(mSelectedLocal.toString());
				mBtLocal.setTextColor(getResources().getColor(android.R.color.primary_text_light));
			}
		}).create();
    	dialog.show();
    }
	
	public void onGunpointClicked(View v) {
		mBtGunpoint.setChecked(!mBtGunpoint.isChecked());
	}

	public void onSubmitClicked(View v) {
		if (validateFields()) {
			
			mComplaint.localId = mSelectedLocal.id;
			mComplaint.state = mSelectedState;
			
			if (isStolenItemsListEnabled()) {
				// itemIds and gunpoint are written only for types that show those sections, so for
				// other types they keep whatever value the Complaint already had.
				mComplaint.itemIds = mStolenItemsAdapter.getSelectedStolenItemIds();				
			}
			
			if (isGunpointEnabled()) {
				mComplaint.gunpoint = mBtGunpoint.isChecked() ? 1 : 0;
			}
			
			new PostComplaintTask().executeAndCheckInternet();
		} else {
			showAlertDialog(R.string.you_must_fill_all_fields);
		}
	}

	private boolean isStolenItemsListEnabled() {
		// Type ids 1 and 2 show the stolen-item list, and only id 1 also shows the gunpoint
		// toggle.
		return (mComplaint.complaintTypeId == 1 || mComplaint.complaintTypeId == 2);
	}

	private boolean isGunpointEnabled() {
		return (mComplaint.complaintTypeId == 1);
	}

	private boolean validateFields() {
		return (mSelectedLocal != null
				&& !Validate.isNullOrEmpty(mActvAddress.getText().toString())
				&& !Validate.isNullOrEmpty(mTvCity.getText().toString())
				&& mSelectedState != null
				&& (!isStolenItemsListEnabled() || (mStolenItemsAdapter != null && mStolenItemsAdapter.getSelectedStolenItems().size() != 0)));
	}

	public class GeocodeAddressTask extends GSAsyncTask<String, Void, Void> {

		public GeocodeAddressTask() {
			super(MakeComplaint2Activity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			String addressCompleted = params[0];
			Geocoder geocoder = new Geocoder(MakeComplaint2Activity.this);
			try {
				// Asks for at most one match inside a box given, in the API's order, as lower-left
				// latitude and longitude followed by upper-right latitude and longitude.
				List<Address> addresses = geocoder.getFromLocationName(addressCompleted, 1, -33.7525, -73.992222, 5.271944, -32.3774);
				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);
					// The first address line is split on hyphens. "Rua Exemplo, 10 - Centro" gives
					// address "Rua Exemplo, 10" and district "Centro". Pieces after the second are
					// ignored, and with no hyphen only the address is set.
					String[] addressAndDistrict = address.getAddressLine(0).split("-");
					mComplaint.address = addressAndDistrict[0].trim();
					if (addressAndDistrict.length > 1) {
						mComplaint.district = addressAndDistrict[1].trim();						
					}
					// The second line, if any, is split the same way into city and state.
					String[] cityAndState = (address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(1) : "").split("-");
					// With no second line, splitting "" yields one empty piece, so city becomes an
					// empty string and validateFields will reject the form.
					mComplaint.city = cityAndState[0].trim();
					if (cityAndState.length > 1) {
						mComplaint.state = cityAndState[1].trim();						
					}
					mComplaint.lat = address.getLatitude();
					mComplaint.lng = address.getLongitude();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mTvCity.setText(mComplaint.city);
			mTvState.setText(mComplaint.state);
            // Replaces any state picked from the dialog with the geocoded one, and onSubmitClicked
            // then submits that value.
            mSelectedState = mComplaint.state;
		}
	}

	public class LoadStolenItemsAndLocalsTask extends GSAsyncTask<Void, Void, Void> {

		private List<StolenItem> stolenItems;
		private List<Local> locals;

		public LoadStolenItemsAndLocalsTask(GSActionBarActivity activity) {
			super(activity);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Both fetches share one try block. If getLocals throws, stolen items are never
				// fetched and both lists stay null.
				locals = IxnoTiaController.getLocals();
				if (isStolenItemsListEnabled()) {
					stolenItems = IxnoTiaController.getStolenItems();
				}
				
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Each adapter row is built with getView and added to the plain container, after any
			// earlier rows are removed.
			if (stolenItems != null) {
				mStolenItemsAdapter = new StolenItemsAdapter(MakeComplaint2Activity.this, stolenItems);
				mLlStolenItemsContainer.removeAllViews();
				for (int i = 0; i < mStolenItemsAdapter.getCount(); i++) {
					View child = mStolenItemsAdapter.getView(i, null, null);
					mLlStolenItemsContainer.addView(child);
				}
				mLlStolenItemsContainer.invalidate();
			}
			
			if (locals != null) {
				// Without locals, mLocalAdapter stays null, so mSelectedLocal cannot be set and
				// validateFields keeps failing.
				mLocalAdapter = new ArrayAdapter<Local>(MakeComplaint2Activity.this, android.R.layout.select_dialog_item, locals);
			}
		}
	}

	public class PostComplaintTask extends GSAsyncTask<Void, Void, Boolean> {

		public PostComplaintTask() {
			super(MakeComplaint2Activity.this);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sends the fully filled mComplaint, and the returned Boolean decides whether the
			// screen closes.
			return IxnoTiaController.postComplaint(mComplaint);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				Toast.makeText(MakeComplaint2Activity.this, R.string.post_complaint_successful, Toast.LENGTH_LONG).show();
				
				logEvent("Complaint created.");
				
				// RESULT_OK lets MakeComplaint1Activity close as well. On failure this screen
				// stays open with its fields kept, so the user can submit again.
				setResult(RESULT_OK);
				finish();
				
			} else {
				Toast.makeText(MakeComplaint2Activity.this, R.string.post_complaint_failure, Toast.LENGTH_LONG).show();
			}
		}

	}
}
