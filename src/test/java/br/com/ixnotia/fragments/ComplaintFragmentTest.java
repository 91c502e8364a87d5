/*
 * Drives the complaints list inside MainActivity: it starts main at a fix, waits for the
 * complaints, and reads row texts straight from the list's adapter. The first test checks the
 * latest-first order and the row contents. It then switches to nearest-first and checks that a
 * pull-to-refresh reload keeps that order. The second test starts where no complaint is in range,
 * sees the empty alert, then reloads after a fix near the seeds.
 */
package br.com.ixnotia.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ixnotia.AppTestBase;
import br.com.ixnotia.GSApplication;
import br.com.ixnotia.R;
import br.com.ixnotia.models.Complaint;
import devicestub.Device;

import java.util.List;

import org.junit.Test;

public class ComplaintFragmentTest extends AppTestBase {

	/**
	 * Builds the row at a position afresh from the adapter, with no recycled view, and returns the
	 * text of one of its text views. The row need not be on screen.
	 */
	private String row(int position, int viewId) {
		ListView list = main.get().getViewById(R.id.list);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	@Test
	public void listsTheComplaintsNearbyLatestOrNearestFirst() {
		startMain(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		awaitComplaints(6);

		assertEquals("Assalto na rua", row(0, R.id.tv_title));
		assertEquals(main.get().getString(R.string.item_was_stolen, "Celular e Carteira."), row(0, R.id.tv_description));
		assertEquals("Avenida Paulista, 1578, Bela Vista, São Paulo - SP", row(0, R.id.tv_address));
		assertEquals("Ana Souza", row(0, R.id.tv_name));
		// The complaint in the second row has no name, so its row shows the anonymous text.
		assertEquals(main.get().getString(R.string.anonymous), row(1, R.id.tv_name));
		ListView list = main.get().getViewById(R.id.list);
		View gunpoint = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_flag);
		// A gunpoint complaint's flag view has a red colour background.
		assertEquals(main.get().getResources().getColor(R.color.red), ((ColorDrawable) gunpoint.getBackground()).getColor());

		shadowOf(main.get()).clickMenuItem(R.id.action_nearest_denunciations);
		assertEquals("Rua Direita, São Paulo - SP", row(0, R.id.tv_address));
		assertEquals(main.get().getString(R.string.to) + " 391m", row(0, R.id.tv_distance));
		// A reload is detected by GSApplication holding a new list object, compared by identity
		// and not by content.
		List<Complaint> shown = GSApplication.getComplaints();
		pull(main.get().findViewById(R.id.ptr_layout));
		await(() -> GSApplication.getComplaints() != shown);
		// 300 ms more of clock let the list refresh before the first row is read again.
		// Nearest-first must survive the reload.
		Device.runUntil(() -> false, 300);
		assertEquals("Rua Direita, São Paulo - SP", row(0, R.id.tv_address));
		shadowOf(main.get()).clickMenuItem(R.id.action_lastest_denunciations);
		assertEquals("Ana Souza", row(0, R.id.tv_name));
	}

	@Test
	public void withNoneInRangeSaysSoThenAPullReloads() {
		// At 0,0 no complaint is in range; the controller test gets NotFoundException there.
		startMain(0, 0);
		TextView alert = main.get().getViewById(R.id.tv_alert);
		await(() -> alert.isShown() && alert.getText().toString().equals(main.get().getString(R.string.complaint_list_empty)));

		Device.giveFix(Device.DEFAULT_LAT, Device.DEFAULT_LNG);
		pull(main.get().findViewById(R.id.ptr_layout));
		awaitComplaints(6);
		// Once complaints load, the alert is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, alert.getVisibility());
	}
}
