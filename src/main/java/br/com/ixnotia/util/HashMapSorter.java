/*
 * Copies the map's entries into a new list and sorts that list with a comparator built from the
 * chosen criterion and order; a null map gives null rather than an empty list.
 */
package br.com.ixnotia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * Sorts the entries of a HashMap by key or by value, in ascending or
 * descending order.
 */
public class HashMapSorter {
	
	public enum Order {
		ASCENDING, DESCENDING
	}
	
	public enum Criterion {
		SORT_BY_KEYS, SORT_BY_VALUES
	}
	
	public static List<Entry<String, Integer>> sort(final HashMap<String, Integer> input, final Order order, final Criterion criterion) {
		List<Entry<String, Integer>> entryList = null;
		
		if (input != null) {
			entryList = new ArrayList<Entry<String, Integer>>(input.entrySet());
			Collections.sort(entryList, getComparator(order, criterion));
		}
		
		return entryList;
	}

	/**
	 * Ties on the main field are broken by the other field; e.g. sorting by values puts {b=1, a=1}
	 * in the order a, b.
	 */
	private static Comparator<Entry<String, Integer>> getComparator(final Order order, final Criterion criterion) {
		Comparator<Entry<String, Integer>> comparator = new Comparator<Entry<String,Integer>>() {
			public int compare(Entry<String, Integer> lhs, Entry<String, Integer> rhs) {
				int result = 0;
				
				if (criterion == Criterion.SORT_BY_KEYS) {
					result = lhs.getKey().compareTo(rhs.getKey());
	                if (result == 0) {
	                	result = lhs.getValue().compareTo(rhs.getValue());
	                }
				} else {
					result = lhs.getValue().compareTo(rhs.getValue());
	                if (result == 0) {
	                	result = lhs.getKey().compareTo(rhs.getKey());
	                }
				}
				
				return result;
			}
		};
		
		if (order == Order.DESCENDING) {
			// Reversing the whole comparator reverses the tie-break as well, so sorting equal
			// values in descending order puts b before a.
			comparator = Collections.reverseOrder(comparator);
		}
		
		return comparator;
	}
}
