package br.com.ixnotia.controller;

import static org.junit.Assert.*;

import apistub.ComplaintsApiServer;
import br.com.ixnotia.exceptions.NotFoundException;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.models.ComplaintType;
import br.com.ixnotia.models.Stats;
import devicestub.Device;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IxnoTiaControllerTest {

	/**
	 * The same point as the device's default fix, near the seed complaints.
	 */
	private static final double LAT = -23.5505, LNG = -46.6333;
	private ComplaintsApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Device.startApi();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Finds a complaint by address, so no test relies on the order of the returned list. The test
	 * fails if no complaint matches.
	 */
	private static Complaint at(List<Complaint> list, String address) {
		for (Complaint c : list) if (address.equals(c.address)) return c;
		throw new AssertionError("no complaint at " + address);
	}

	/** A robbery as the complaint steps fill it, at the given place id and address. */
	private static Complaint complaint(int localId, String address, double lat, double lng) {
		// Type 1 is the one the types list names Assalto. The date is now and the hour is 9; both
		// are checked after the post is read back.
		Complaint c = new Complaint();
		c.complaintTypeId = 1;
		c.localId = localId;
		c.city = "São Paulo";
		c.state = "SP";
		c.address = address;
		c.lat = lat;
		c.lng = lng;
		c.date = new Date();
		c.hour = 9;
		c.name = "Paula Reis";
		c.age = 31;
		c.gender = "F";
		return c;
	}

	@Test
	public void readsAndPostsThroughTheApi() throws Exception {
		List<Complaint> complaints = IxnoTiaController.getComplaints(LAT, LNG, 10);
		assertEquals(6, complaints.size());
		Complaint direita = at(complaints, "Rua Direita");
		// Rua Direita lies about 0.39 from the fix, within 0.01; the fragment test shows the same
		// complaint as 391m.
		assertEquals(0.39, direita.distance, 0.01);
		assertEquals(Arrays.asList("Bicicleta"), direita.items);
		assertEquals("Furto", direita.complaintType);
		assertEquals("Na rua", direita.local);
		// This seed is six days old, so calendar days in yyyy-MM-dd are compared rather than
		// instants.
		assertEquals(LocalDate.now().minusDays(6).toString(),
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(direita.date));
		Complaint paulista = at(complaints, "Avenida Paulista");
		assertEquals(Arrays.asList("Celular", "Carteira"), paulista.items);
		assertEquals("Assalto", paulista.complaintType);
		assertEquals("Ana Souza", paulista.name);
		assertEquals(21, paulista.hour);
		assertTrue(paulista.isGunpoint());
		assertEquals("1578", paulista.number);

		List<ComplaintType> types = IxnoTiaController.getComplaintTypes();
		assertEquals(2, types.size());
		assertEquals(1, types.get(0).id);
		assertEquals("Assalto", types.get(0).name);
		assertNotNull(types.get(0).info);
		assertEquals(2, types.get(1).id);
		assertEquals(7, IxnoTiaController.getStolenItems().size());
		assertEquals("Celular", IxnoTiaController.getStolenItems().get(0).name);
		assertEquals(5, IxnoTiaController.getLocals().size());
		assertEquals("No ônibus", IxnoTiaController.getLocals().get(1).name);

		Stats stats = IxnoTiaController.getStats("SP", "São Paulo");
		assertEquals(Integer.valueOf(3), stats.gender.get("M"));
		assertEquals(Integer.valueOf(3), stats.gender.get("F"));
		assertEquals(Integer.valueOf(1), stats.address.get("Avenida Paulista"));
		assertEquals(6, stats.address.size());
		assertEquals(Integer.valueOf(3), stats.item.get("Celular"));
		assertEquals(Integer.valueOf(2), stats.district.get("Consolação"));
		assertEquals(Integer.valueOf(2), stats.age.get("25-34"));
		assertEquals(Integer.valueOf(1), stats.hour.get("21"));

		Complaint c = complaint(1, "Rua XV de Novembro", -23.5470, -46.6340);
		// Item ids 1 and 2 come back below as the names Celular and Carteira.
		c.itemIds = Arrays.asList(1, 2);
		c.gunpoint = 1;
		c.number = "50";
		assertTrue(IxnoTiaController.postComplaint(c));

		complaints = IxnoTiaController.getComplaints(LAT, LNG, 10);
		assertEquals(7, complaints.size());
		Complaint posted = at(complaints, "Rua XV de Novembro");
		assertEquals(Arrays.asList("Celular", "Carteira"), posted.items);
		assertEquals("Assalto", posted.complaintType);
		// Place id 1 comes back as the local "Na rua".
		assertEquals("Na rua", posted.local);
		assertEquals("Paula Reis", posted.name);
		assertEquals("50", posted.number);
		assertEquals(9, posted.hour);
		assertTrue(posted.isGunpoint());
		// Only the calendar day of the posted date is compared.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.date),
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(posted.date));
		// The posted point is near the fix too, so its distance is also about 0.39, with a wider
		// margin of 0.05.
		assertEquals(0.39, posted.distance, 0.05);
	}

	@Test
	public void reportsWhatTheApiRefuses() throws Exception {
		try {
			IxnoTiaController.getStats("SP", "Cidade Inexistente");
			// Reached only if no exception was thrown.
			fail("stats of an unknown city");
		} catch (NotFoundException expected) {
		}
		try {
			IxnoTiaController.getComplaints(0, 0, 10);
			fail("complaints far from any");
		} catch (NotFoundException expected) {
		}

		// A complaint with place id 99, beyond the five locals, is refused: false comes back and
		// the list stays at six.
		assertFalse(IxnoTiaController.postComplaint(complaint(99, "Rua Direita", LAT, LNG)));
		assertEquals(6, IxnoTiaController.getComplaints(LAT, LNG, 10).size());
	}
}
