package br.com.ixnotia.util;

import java.util.Collection;

/**
 * Argument checks shared by the models, the controller and the screens.
 */
public class Validate {

	public static boolean isNullOrEmpty(String value) {
		// Whitespace-only text is not empty here and passes.
		return value == null || value.length() == 0;
	}

	public static boolean isNullOrEmpty(Collection<?> values) {
		// A collection holding only nulls is not empty.
		return values == null || values.isEmpty();
	}

	/**
	 * Throws IllegalArgumentException naming the argument when the value is null or empty.
	 */
	public static void notNullOrEmpty(String value, String name) {
		if (isNullOrEmpty(value)) {
			throw new IllegalArgumentException(name + " must not be null or empty.");
		}
	}

	public static void notNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null.");
		}
	}
}
