/*
 * Checks HashMapSorter.sort, which returns a map's entries as a list sorted by key or by value, in
 * either direction. The map itself is left unchanged, and a null map gives null.
 */
package br.com.ixnotia.util;

import static org.junit.Assert.*;

import br.com.ixnotia.util.HashMapSorter.Criterion;
import br.com.ixnotia.util.HashMapSorter.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HashMapSorterTest {

	/**
	 * Renders entries as key=value joined by spaces, so a whole order is compared as one string.
	 */
	private static String keys(List<Map.Entry<String, Integer>> entries) {
		List<String> keys = new ArrayList<>();
		for (Map.Entry<String, Integer> e : entries) keys.add(e.getKey() + "=" + e.getValue());
		return String.join(" ", keys);
	}

	@Test
	public void sortsByKeysOrValuesBothWays() {
		HashMap<String, Integer> map = new HashMap<>();
		map.put("Rua B", 2);
		map.put("Rua D", 1);
		map.put("Rua A", 2);
		map.put("Rua C", 5);
		assertEquals("Rua A=2 Rua B=2 Rua C=5 Rua D=1", keys(HashMapSorter.sort(map, Order.ASCENDING, Criterion.SORT_BY_KEYS)));
		// Descending by keys is the exact reverse of ascending.
		assertEquals("Rua D=1 Rua C=5 Rua B=2 Rua A=2", keys(HashMapSorter.sort(map, Order.DESCENDING, Criterion.SORT_BY_KEYS)));
		// equal values are ordered by key, in the same direction
		assertEquals("Rua D=1 Rua A=2 Rua B=2 Rua C=5", keys(HashMapSorter.sort(map, Order.ASCENDING, Criterion.SORT_BY_VALUES)));
		// Rua C=5 comes first, then the two 2s with Rua B before Rua A, keys also descending, then
		// Rua D=1.
		assertEquals("Rua C=5 Rua B=2 Rua A=2 Rua D=1", keys(HashMapSorter.sort(map, Order.DESCENDING, Criterion.SORT_BY_VALUES)));
		// Sorting leaves the map with all four entries.
		assertEquals(4, map.size());
		assertNull(HashMapSorter.sort(null, Order.ASCENDING, Criterion.SORT_BY_KEYS));
	}
}
