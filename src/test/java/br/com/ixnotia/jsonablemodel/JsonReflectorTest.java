/*
 * Checks how JsonReflector and JsonableModel map JSON to public fields and back. The cases are
 * required fields, defaults kept for absent keys, renamed keys, maps, lists, nested models, enums
 * and dates. Each small private class sets up one mapping case. Items does not extend
 * JsonableModel; JsonReflector.fromJson fills it from a top-level array.
 */
package br.com.ixnotia.jsonablemodel;

import static org.junit.Assert.*;

import br.com.ixnotia.models.StolenItem;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonReflectorTest {

	/**
	 * The id key must be present and nick has a default. Name is read from and written to the key
	 * nome. Counts and tags have no default.
	 */
	private static class Person extends JsonableModel {
		@JsonRequired public int id;
		public String nick = "none";
		@JsonMapping(key = "nome") public String name;
		public HashMap<String, Integer> counts;
		public List<String> tags;
	}

	private static class Dated extends JsonableModel {
		@JsonDateFormat(pattern = "yyyy-MM-dd") public Date date;
	}

	private static class Undated extends JsonableModel {
		public Date date;
	}

	/**
	 * A required nested model, plus an enum field with a default.
	 */
	private static class Owned extends JsonableModel {
		@JsonRequired public StolenItem item;
		public Thread.State state = Thread.State.NEW;
	}

	/**
	 * Not a JsonableModel: its one list field takes the whole top-level array.
	 */
	private static class Items {
		public List<StolenItem> list;
	}

	@Test
	public void requiredFieldsMustBeThereAndOptionalOnesKeepTheirDefault() throws Exception {
		try {
			// A missing required key throws InvalidMappingException even when other keys are
			// present.
			new Person().fromJSON("{\"nick\":\"zé\"}");
			fail("id is required");
		} catch (InvalidMappingException expected) {
		}
		Person p = new Person();
		p.fromJSON("{\"id\":7}");
		assertEquals(7, p.id);
		// Absent optional keys leave each field as it was: "none" for nick, null for tags.
		assertEquals("none", p.nick);
		assertNull(p.tags);
		try {
			// A required field of model type fails the same way when its key is missing.
			new Owned().fromJSON("{}");
			fail("item is required");
		} catch (InvalidMappingException expected) {
		}

		Items items = new Items();
		// Each array element becomes a StolenItem from its id and name keys, in array order.
		JsonReflector.fromJson("[{\"id\":1,\"name\":\"Celular\"},{\"id\":4,\"name\":\"Relógio\"}]", items);
		assertEquals(2, items.list.size());
		assertEquals(4, items.list.get(1).id);
		assertEquals("Relógio", items.list.get(1).name);
	}

	@Test
	public void datesNeedAFormatBothWays() throws Exception {
		Dated d = new Dated();
		// The JsonDateFormat pattern is used both to parse the date and to write it back.
		d.fromJSON("{\"date\":\"2023-05-10\"}");
		assertEquals("2023-05-10", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d.date));
		d.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-02-29");
		assertEquals("2024-02-29", d.toJSON().getString("date"));
		// A JSON null sets the date field back to null.
		d.fromJSON("{\"date\":null}");
		assertNull(d.date);

		try {
			// Without JsonDateFormat, reading a date fails. Writing one just leaves the key out.
			new Undated().fromJSON("{\"date\":\"2023-05-10\"}");
			fail("a Date without JsonDateFormat");
		} catch (InvalidMappingException expected) {
		}
		Undated u = new Undated();
		u.date = new Date();
		assertFalse(u.toJSON().has("date"));
	}

	@Test
	public void mapsListsAndRenamedKeysBothWays() throws Exception {
		Person p = new Person();
		// With JsonMapping, only the mapped key nome is read; the plain name key is ignored.
		p.fromJSON("{\"id\":1,\"nome\":\"Ana\",\"name\":\"wrong\",\"counts\":{\"M\":3,\"F\":2},\"tags\":[\"a\",\"b\"]}");
		assertEquals("Ana", p.name);
		assertEquals(Integer.valueOf(3), p.counts.get("M"));
		assertEquals(Integer.valueOf(2), p.counts.get("F"));
		assertEquals(Arrays.asList("a", "b"), p.tags);

		// The map and list read back accept new entries, which the write below must include.
		p.counts.put("X", 9);
		p.tags.add("c");
		JSONObject json = p.toJSON();
		assertEquals("Ana", json.getString("nome"));
		// Only the mapped key is written, so no name key appears.
		assertFalse(json.has("name"));
		assertEquals(9, json.getJSONObject("counts").getInt("X"));
		assertEquals(3, json.getJSONObject("counts").getInt("M"));
		assertEquals(3, json.getJSONArray("tags").length());
		assertEquals("c", json.getJSONArray("tags").getString(2));

		Person back = new Person();
		// fromJSON also takes a JSONObject. The round trip gives back equal maps, lists and
		// values.
		back.fromJSON(json);
		assertEquals(p.counts, back.counts);
		assertEquals(p.tags, back.tags);
		assertEquals("Ana", back.name);
		assertEquals(1, back.id);
		// An enum is written as its constant name, here the default NEW. The required item is
		// unset, and writing still succeeds.
		assertEquals("NEW", new Owned().toJSON().getString("state"));
	}
}
