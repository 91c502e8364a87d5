/*
 * Collects the first part of a complaint (name, age, gender, and the date and hour of the
 * incident) for the ComplaintType passed in the starting Intent. onCreate reads that type and
 * prefills the name from SettingsManager. The date and time buttons open pickers that fill
 * mSelectedDate and mSelectedTime. onNextClicked checks those values and the text fields, then
 * packs everything into a Complaint for MakeComplaint2Activity. When that screen sends back
 * RESULT_OK, onActivityResult closes this screen too.
 */
package br.com.ixnotia.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TimePicker;

import br.com.ixnotia.R;
import br.com.ixnotia.activities.util.ActivityAnimation;
import br.com.ixnotia.activities.util.GSActionBarActivity;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.models.ComplaintType;
import br.com.ixnotia.util.SettingsManager;
import br.com.ixnotia.util.Validate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MakeComplaint1Activity extends GSActionBarActivity {

	public static final String EXTRA_COMPLAINT_TYPE = "EXTRA_COMPLAINT_TYPE";

	/**
	 * Request code for the second step, so onActivityResult can tell that a result came back from
	 * MakeComplaint2Activity.
	 */
	private static final int REQUEST_CODE_MAKE_COMPLAINT = 0;
	private EditText mEtName;
	private RadioButton mRbMale;
	private EditText mEtAge;
	private Button mBtDate;
	private Button mBtTime;
	private ComplaintType mComplaintType;
	/**
	 * Both stay null until the user picks a value, and validateFields relies on that to tell
	 * whether a date and a time were chosen.
	 */
	private Date mSelectedDate;
	private String mSelectedTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_make_complaint_1);
		// The starting Intent must carry a ComplaintType under EXTRA_COMPLAINT_TYPE. Its name
		// titles the action bar, and its name and id are copied into the Complaint on Next.
		mComplaintType = (ComplaintType) getIntent().getExtras().getSerializable(EXTRA_COMPLAINT_TYPE);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(mComplaintType.name);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mEtName = (EditText) findViewById(R.id.et_name);
		mEtAge = (EditText) findViewById(R.id.et_age);
		mRbMale = (RadioButton) findViewById(R.id.rb_male);
		mBtDate = getViewById(R.id.bt_date);
		mBtTime = getViewById(R.id.bt_time);

		String name = SettingsManager.getCompletedName(this);
		if (!Validate.isNullOrEmpty(name))
			mEtName.setText(name);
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

	public void onDateClicked(View v) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		// The picker opens on today's date. monthOfYear is zero-based, like the month
		// GregorianCalendar expects, so it passes through unchanged. A pick also switches the
		// button text to the primary text colour.
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mSelectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
				String text = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM).format(mSelectedDate);
				mBtDate.setText(text);
				mBtDate.setTextColor(getResources().getColor(android.R.color.primary_text_light));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	public void onTimeClicked(View v) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		TimePickerDialog dlg = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The time is stored as a zero-padded 24-hour string, so 9 h 5 min becomes
				// "09:05"; onNextClicked later reads the hour back out of it.
				mSelectedTime = String.format("%02d:%02d", hourOfDay, minute);
				mBtTime.setText(mSelectedTime);
				mBtTime.setTextColor(getResources().getColor(android.R.color.primary_text_light));
			}

		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		dlg.show();
	}

	public void onNextClicked(View v) {

		if (validateFields()) {

			Complaint complaint = new Complaint();
			complaint.name = mEtName.getText().toString();
			// validateFields only checks that age is not empty, and the text is parsed here with
			// Integer.valueOf.
			complaint.age = Integer.valueOf(mEtAge.getText().toString());
			complaint.gender = mRbMale.isChecked() ? "M" : "F";
			complaint.complaintType = mComplaintType.name;
			complaint.complaintTypeId = mComplaintType.id;

			complaint.date = mSelectedDate;
			// Only the hour is kept: "09:05" splits on the colon into "09" and "05", "09" parses
			// to 9, and the minutes are dropped.
			complaint.hour = Integer.valueOf(mSelectedTime.split(":")[0]);

			Intent intent = new Intent(this, MakeComplaint2Activity.class);
			intent.putExtra(MakeComplaint2Activity.EXTRA_COMPLAINT, complaint);
			startActivityForResult(intent, REQUEST_CODE_MAKE_COMPLAINT, ActivityAnimation.SLIDE_LEFT);
		} else {
			showAlertDialog(R.string.you_must_fill_all_fields);
		}
	}

	private boolean validateFields() {
		// Name and age must be non-empty and both pickers must have been used. Gender needs no
		// check, since an unchecked male button yields "F".
		return (!Validate.isNullOrEmpty(mEtName.getText().toString()) && !Validate.isNullOrEmpty(mEtAge.getText().toString()) && mSelectedDate != null && mSelectedTime != null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Step two returns RESULT_OK only after a successful post, so passing it on and finishing
		// closes both screens together. Any other result leaves this screen open for edits.
		if (requestCode == REQUEST_CODE_MAKE_COMPLAINT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
