/*
 * Drives MainActivity through its drawer and its failure paths on a Robolectric device that
 * AppTestBase starts fresh for each test. Each test opens the main screen and acts through real
 * views, dialogs and intents. It then checks the outcome through Robolectric shadows: the fragment
 * in the content frame, the latest alert or toast, the next started intent, and the lines logged
 * under the analytics tag.
 */
package br.com.ixnotia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.ixnotia.AppTestBase;
import br.com.ixnotia.R;
import br.com.ixnotia.adapters.MainDrawerAdapter;
import br.com.ixnotia.fragments.ComplaintFragment;
import br.com.ixnotia.fragments.MapFragment;
import br.com.ixnotia.fragments.SettingsFragment;
import br.com.ixnotia.fragments.ShareFragment;
import br.com.ixnotia.fragments.StatsFragment;
import br.com.ixnotia.fragments.UsePolicyFragment;
import br.com.ixnotia.models.ComplaintType;
import br.com.ixnotia.ui.GSProgressDialog;
import br.com.ixnotia.util.SettingsManager;
import devicestub.Device;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	/**
	 * Collects the messages logged under the analytics tag, in log order, so tests can check which
	 * events were recorded.
	 */
	private List<String> analytics() {
		return ShadowLog.getLogsForTag("FlurryAgent").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void eachDrawerItemShowsItsScreenAndBackReturns() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		assertTrue(shown() instanceof ComplaintFragment);
		List<Class<?>> screens = Arrays.<Class<?>>asList(ComplaintFragment.class, StatsFragment.class, MapFragment.class,
				ShareFragment.class, UsePolicyFragment.class, SettingsFragment.class);
		// Choosing from the last index down to 0 puts six transactions on the back stack, and each
		// is checked as it lands. The final choice shows the complaints screen again.
		for (int i = screens.size() - 1; i >= 0; i--) {
			choose(i);
			assertSame(screens.get(i), shown().getClass());
		}
		// Back pops only the last transaction, the one that showed index 0, so the screen from the
		// choice before it, index 1, comes back.
		main.get().onBackPressed();
		// The condition never holds, so this only lets queued work run for the span before the
		// check.
		Device.runUntil(() -> false, 500);
		assertSame(StatsFragment.class, shown().getClass());
	}

	@Test
	public void settingsAreSavedThenPrefillStepOne() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		choose(MainDrawerAdapter.ITEM_SETTINGS);
		View screen = shown().getView();
		((EditText) screen.findViewById(R.id.et_name)).setText("Maria");
		((EditText) screen.findViewById(R.id.et_last_name)).setText("Silva");
		((EditText) screen.findViewById(R.id.et_email)).setText("maria@example.com");
		screen.findViewById(R.id.bt_save).performClick();
		Device.runUntil(() -> false, 500);

		// Saving leaves the settings screen for the complaints screen and stores the values
		// through SettingsManager.
		assertTrue(shown() instanceof ComplaintFragment);
		assertEquals("maria@example.com", SettingsManager.getEmail(main.get()));
		// containsAll ignores order and any other lines, so these four events only need to appear
		// somewhere among the logs.
		assertTrue(analytics().containsAll(Arrays.asList("session started: MainActivity", "logEvent: MainActivity",
				"onEvent: Settings saved", "onEvent: SettingsFragment")));

		Intent intent = new Intent(main.get(), MakeComplaint1Activity.class)
				.putExtra(MakeComplaint1Activity.EXTRA_COMPLAINT_TYPE, new ComplaintType(2, "Furto", null));
		MakeComplaint1Activity step1 = Robolectric.buildActivity(MakeComplaint1Activity.class, intent).setup().get();
		// Step one fills its name field from the saved first and last names, joined by a space.
		assertEquals("Maria Silva", ((EditText) step1.findViewById(R.id.et_name)).getText().toString());

		// Destroying the activity ends the analytics session. main is then cleared so the teardown
		// does not run the lifecycle a second time.
		main.pause().stop().destroy();
		main = null;
		assertTrue(analytics().contains("session ended: MainActivity"));
	}

	@Test
	public void shareOpensTheChooserWithAnInvitation() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		choose(MainDrawerAdapter.ITEM_SHARE);
		shown().getView().findViewById(R.id.bt_share).performClick();

		// The started intent is the chooser, which carries the send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(text(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void usePolicyShowsItsText() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		choose(MainDrawerAdapter.ITEM_USE_POLICY);
		TextView policy = shown().getView().findViewById(R.id.tv_use_policy);
		assertEquals(text(R.string.use_policy_text), policy.getText().toString());
	}

	@Test
	public void withNoConnectionAnAlertThenTheDrawerOpens() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		// Waits for the first load, so the pull below refreshes an already listed screen.
		awaitComplaints(6);
		ConnectivityManager cm = (ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection during the refresh that the pull
		// starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(main.get().findViewById(R.id.ptr_layout));
		Device.runUntil(() -> false, 200);

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.internet_not_connected), shadowOf(alert).getMessage().toString());
		// The alert's neutral button is expected to open the drawer.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		DrawerLayout drawer = main.get().getViewById(R.id.drawer_layout);
		View decor = main.get().getWindow().getDecorView();
		// Each poll draws the window into this off-screen bitmap, giving the drawer's slide draw
		// passes to advance in before its open state is read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		await(() -> {
			decor.draw(canvas);
			return drawer.isDrawerOpen(main.get().<View>getViewById(R.id.left_drawer));
		});
	}

	@Test
	public void withLocationOffThePromptThenNoGivesLocationNotFound() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With every provider turned off and no fix given, the app has to ask the user to enable
		// location.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		// Built directly rather than through startMain, because startMain would give the device a
		// fix.
		main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.prompt_location_provider), shadowOf(prompt).getMessage().toString());
		// Declining the prompt leaves the app with no location, which it reports with a toast.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.runUntil(() -> false, 200);
		assertEquals(text(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theProgressDialogBackKeyAndTheErrorDialogFinishTheActivity() {
		MainActivity activity = startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		activity.showProgressDialog("...");
		GSProgressDialog progress = (GSProgressDialog) ShadowDialog.getLatestDialog();
		// Backing out of the progress dialog must finish the whole activity, not just close the
		// dialog.
		progress.onBackPressed();
		await(activity::isFinishing);

		MakeComplaint1Activity step1 = Robolectric.buildActivity(MakeComplaint1Activity.class, new Intent()
				.putExtra(MakeComplaint1Activity.EXTRA_COMPLAINT_TYPE, new ComplaintType(2, "Furto", null))).setup().get();
		// The error alert's neutral button is the one expected to finish the step.
		step1.errorHappened("erro");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		await(step1::isFinishing);
	}
}
