/*
 * Walks a complaint from the make-complaint dialog through step one and step two to the post, then
 * checks what the API returns. Robolectric records started activities without launching them, so
 * each step is built from the intent the previous screen started. Results are handed back by hand
 * with receiveResult to trace the chain up to the main screen's reload. A second test posts with
 * the server stopped to check the failure path.
 */
package br.com.ixnotia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.ixnotia.AppTestBase;
import br.com.ixnotia.R;
import br.com.ixnotia.controller.IxnoTiaController;
import br.com.ixnotia.dialogs.MakeComplaintDialog;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.util.SettingsManager;
import devicestub.Device;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MakeComplaintTest extends AppTestBase {

	/**
	 * Checks the latest alert's message, then dismisses the alert so it does not stay over the
	 * screen for the steps that follow.
	 */
	private static void assertAlert(Activity activity, int messageId) {
		assertEquals(activity.getString(messageId), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/** Place, street from the suggestions, and the first stolen items; returns the items' rows. */
	private static LinearLayout fillStepTwo(MakeComplaint2Activity step2, int items) {
		// Step two fills this container with one row per stolen item after its load, and the wait
		// expects seven rows.
		LinearLayout rows = step2.getViewById(R.id.ll_stolen_items_container);
		await(() -> rows.getChildCount() == 7);
		step2.findViewById(R.id.bt_local).performClick();
		// Picks the first place in the list dialog that the place button opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Na rua", ((TextView) step2.findViewById(R.id.bt_local)).getText().toString());

		AutoCompleteTextView street = step2.getViewById(R.id.et_street);
		street.requestFocus();
		street.setText("rua aug");
		// The adapter's filter geocodes the typed text in the background, so this waits until one
		// suggestion has arrived.
		await(() -> street.getAdapter().getCount() == 1);
		// Robolectric's window has no focus, where a phone's would show the suggestions by itself.
		street.showDropDown();
		ListView suggestions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		await(() -> suggestions.getChildCount() == 1);
		// Choosing the suggestion fills the street. The city and state fields fill in only later,
		// hence the wait below.
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		TextView city = step2.getViewById(R.id.tv_city);
		await(() -> "São Paulo".equals(city.getText().toString()));
		assertEquals("SP", ((TextView) step2.findViewById(R.id.tv_state)).getText().toString());
		for (int i = 0; i < items; i++) {
			// A row tap toggles the row's checkbox, so this chooses the first items rows, in
			// order.
			rows.getChildAt(i).performClick();
		}
		return rows;
	}

	@Test
	public void fromTheDialogThroughBothStepsToTheStoredPost() throws Exception {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		// Saves the name that step one is expected to prefill.
		SettingsManager.setName(main.get(), "Maria");
		awaitComplaints(6);
		View button = main.get().findViewById(R.id.bt_make_complaint);
		button.performClick();
		Device.runUntil(() -> false, 200);
		// The dialog is found by type among the activity's fragments, because it was shown with no
		// tag.
		Fragment dialog = main.get().getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof MakeComplaintDialog).findFirst().get();
		ListView types = dialog.getView().findViewById(R.id.lv_complaint_types);
		await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		// While the dialog is up, the make-complaint button is hidden; it should come back once
		// the choice dismisses the dialog.
		assertEquals(View.GONE, button.getVisibility());
		// Taps position 0, whose type name becomes step one's title.
		types.performItemClick(null, 0, 1);
		Intent toStep1 = nextStarted(main.get());
		await(() -> button.getVisibility() == View.VISIBLE);

		MakeComplaint1Activity step1 = Robolectric.buildActivity(MakeComplaint1Activity.class, toStep1).setup().get();
		assertEquals("Assalto", step1.getSupportActionBar().getTitle());
		assertEquals("Maria", ((EditText) step1.findViewById(R.id.et_name)).getText().toString());
		step1.findViewById(R.id.bt_next).performClick();
		// Step one refuses to go on until age, date and time are set.
		assertAlert(step1, R.string.you_must_fill_all_fields);
		((EditText) step1.findViewById(R.id.et_age)).setText("30");
		step1.findViewById(R.id.bt_date).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.runUntil(() -> false, 100);
		step1.findViewById(R.id.bt_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hour 0 and minute 5 are chosen, so the stored complaint's hour is 0.
		time.updateTime(0, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.runUntil(() -> false, 100);
		step1.findViewById(R.id.bt_next).performClick();
		Intent toStep2 = nextStarted(step1);

		MakeComplaint2Activity step2 = Robolectric.buildActivity(MakeComplaint2Activity.class, toStep2).setup().get();
		// An empty step two is refused the same way.
		step2.findViewById(R.id.bt_submit).performClick();
		assertAlert(step2, R.string.you_must_fill_all_fields);
		LinearLayout rows = fillStepTwo(step2, 2);
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb)).isChecked());
		step2.findViewById(R.id.ll_gunpoint_section).performClick();
		assertTrue(((ToggleButton) step2.findViewById(R.id.bt_gunpoint)).isChecked());
		step2.findViewById(R.id.tv_state).performClick();
		// Picks the first state in the list. As the stored state shows, this replaces the state
		// that was filled from the address.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		step2.findViewById(R.id.bt_submit).performClick();
		await(step2::isFinishing);
		assertEquals(step2.getString(R.string.post_complaint_successful), ShadowToast.getTextOfLatestToast());

		// Step two's result goes to step one, which finishes on RESULT_OK. Step one's result then
		// makes the main screen refresh its list.
		shadowOf(step1).receiveResult(toStep2, Activity.RESULT_OK, null);
		assertTrue(step1.isFinishing());
		shadowOf(main.get()).receiveResult(toStep1, Activity.RESULT_OK, null);
		// The reload also lists the posted complaint, so the count goes from six to seven.
		awaitComplaints(7);
		// Queries the API directly with radius 10 around the default spot and picks out the
		// complaint by the saved name.
		Complaint stored = IxnoTiaController.getComplaints(Device.DEFAULT_LAT, Device.DEFAULT_LNG, 10).stream()
				.filter(c -> "Maria".equals(c.name)).findFirst().get();
		// The items are those of the first two rows, in row order.
		assertEquals(Arrays.asList("Celular", "Carteira"), stored.items);
		assertTrue(stored.isGunpoint());
		assertEquals("Rua Augusta", stored.address);
		assertEquals("AC", stored.state);
		assertEquals(0, stored.hour);
	}

	@Test
	public void aTheftHasNoGunpointAndAFailedPostKeepsTheStep() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		Complaint complaint = new Complaint();
		complaint.name = "João";
		complaint.age = 40;
		complaint.gender = "M";
		complaint.complaintType = "Furto";
		complaint.complaintTypeId = 2;
		complaint.date = new Date();
		complaint.hour = 9;
		MakeComplaint2Activity step2 = Robolectric.buildActivity(MakeComplaint2Activity.class,
				new Intent().putExtra(MakeComplaint2Activity.EXTRA_COMPLAINT, complaint)).setup().get();
		// Type id 2 hides the gunpoint section, so fillStepTwo never touches it here.
		assertEquals(View.GONE, step2.findViewById(R.id.ll_gunpoint_section).getVisibility());
		fillStepTwo(step2, 1);

		// With the server down the post fails, so step two shows the failure toast and stays open
		// with what was filled.
		server.stop();
		step2.findViewById(R.id.bt_submit).performClick();
		await(() -> step2.getString(R.string.post_complaint_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(step2.isFinishing());
	}
}
