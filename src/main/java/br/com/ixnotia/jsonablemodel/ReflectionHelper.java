package br.com.ixnotia.jsonablemodel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Field lookups that also search the superclasses, so inherited model fields are mapped too.
 */
public final class ReflectionHelper {

	private ReflectionHelper() { }

	/**
	 * The class's own fields come first, then each superclass up to Object. A name declared at two
	 * levels appears twice.
	 */
	public static Field[] getAllFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		return fields.toArray(new Field[fields.size()]);
	}

	public static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				// The nearest declaration wins, so a subclass field hides a superclass one with
				// the same name.
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// keeps searching in the superclass
			}
		}
		// Thrown only when no class up the chain declares the name.
		throw new NoSuchFieldException(name);
	}
}
