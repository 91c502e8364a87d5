/*
 * Maps plain objects to and from org.json trees by reflection, one field at a time. Serialization
 * starts at toJson, which picks a writer per declared field type in getValue and recurses into
 * nested objects, lists and string-keyed HashMaps. Deserialization starts at fromJson, which picks
 * a reader per field and recurses through getObject, getList and getHashMap, building nested
 * objects through their no-argument constructors. The annotations in JsonableModel steer both
 * directions: JsonIgnore skips a field, JsonMapping renames its key, JsonDateFormat supplies the
 * date pattern, and JsonRequired turns a missing value into an InvalidMappingException instead of
 * a log warning. The class holds no state and all of its methods are static.
 */
package br.com.ixnotia.jsonablemodel;

import android.util.Log;

import br.com.ixnotia.jsonablemodel.JsonableModel.JsonDateFormat;
import br.com.ixnotia.jsonablemodel.JsonableModel.JsonIgnore;
import br.com.ixnotia.jsonablemodel.JsonableModel.JsonMapping;
import br.com.ixnotia.jsonablemodel.JsonableModel.JsonRequired;
import br.com.ixnotia.util.Validate;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonReflector {

	private final static String TAG = "JsonReflector";
	
	private JsonReflector() { }
	
	/**
	 * Returns null for a null model, which lets callers drop null children. A failure on one field
	 * is logged and that field is left out, so the result can be partial.
	 */
	public static JSONObject toJson(Object model) {

		JSONObject jsonObj = null;
		
		if (model == null) return jsonObj;

		jsonObj = new JSONObject();
		Field[] fields = ReflectionHelper.getAllFields(model.getClass());


		for (int i = 0; i < fields.length; i++) {

			Field field = fields[i];

			if (isIgnorableField(field)) continue;
			
			String key = getKey(field);
			
			// A null value leaves the key out entirely rather than writing JSON null. An
			// IllegalArgumentException, such as the non-String map key one, is not among the
			// exceptions caught below and leaves toJson.
			try {

				// get the value of the field
				Object value = getValue(model, field);

				// append to json
				if (value != null)
					jsonObj.put(key, value);

			} catch (IllegalAccessException e) {
				Log.w(TAG, "Can not access field named " + key);
			} catch (JSONException e) {
				Log.w(TAG, e.getMessage());
			} catch (InvalidMappingException e) {
				Log.w(TAG, e.getMessage());
			}
		}

		return jsonObj;
	}

	/**
	 * Chooses by the declared field type, compared exactly: a field declared as ArrayList or
	 * LinkedHashMap matches neither List nor HashMap and goes to getComplexValue, which maps it as
	 * a nested object.
	 */
	private static Object getValue(Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException, JSONException, InvalidMappingException {

		Object value;

		Class<?> type = field.getType();

		if (isPrimitive(type)) {

			value = getPrimitiveValue(parent, field);

		} else if (type == Date.class) {

			value = getDateValue(parent, field);

		} else if (type == List.class) {

			value = getListValue(parent, field);

		} else if (type == HashMap.class) {

			value = getHashMapValue(parent, field);

		} else {

			value = getComplexValue(parent, field);

		}

		return value;
	}

	private static Object getPrimitiveValue(Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException {
		// field.get boxes primitive fields, so an int field comes back as an Integer, which
		// JSONObject.put accepts.
		return field.get(parent);
	}

	private static JSONObject getComplexValue(Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException {

		Object child = field.get(parent);

		// A null child gives null from toJson, so the key is omitted one level up.
		JSONObject obj = toJson(child);

		return obj;
	}

	/**
	 * Only a non-null date needs JsonDateFormat; a null date returns null without checking the
	 * annotation.
	 */
	private static String getDateValue(Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException, InvalidMappingException {

		String dateString = null;

		Date date = (Date) field.get(parent);

		if (date != null) {

			JsonDateFormat jsonDateFormat = field
					.getAnnotation(JsonDateFormat.class);

			if (jsonDateFormat == null) {
				throw new InvalidMappingException(String.format(
						"Define the Date Format pattern to %s.%s.",
						field.getDeclaringClass(), field.getName()));
			}

			// getObject parses with the same pattern and the same default locale, so both
			// directions read the text the same way.
			SimpleDateFormat df = new SimpleDateFormat(jsonDateFormat.pattern(), Locale.getDefault());
			dateString = df.format(date);
		}

		return dateString;
	}

	private static JSONArray getListValue(Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException {

		JSONArray jsonArray = null;

		List<?> list = (List<?>) field.get(parent);

		if (list != null) {

			jsonArray = new JSONArray();

			// The element type comes from the field's declared generic argument, so the field must
			// be declared as List of a plain class for the cast to Class to succeed.
			ParameterizedType genericType = (ParameterizedType) field
					.getGenericType();
			Class<?> childrenType = (Class<?>) genericType
					.getActualTypeArguments()[0];

			for (int i = 0; i < list.size(); i++) {
				Object item = list.get(i);
				// Primitive-like elements, as isPrimitive defines them, are stored as they are;
				// any other element becomes a nested object through toJson.
				if (isPrimitive(childrenType)) {

					jsonArray.put(item);

				} else {

					JSONObject obj = toJson(item);
					jsonArray.put(obj);
				}
			}
		}

		return jsonArray;
	}

	private static JSONObject getHashMapValue(Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException, JSONException {

		JSONObject jsonObj = null;

		HashMap<String, Object> hash = (HashMap<String, Object>) field.get(parent);

		if (hash != null) {

			ParameterizedType genericType = (ParameterizedType) field.getGenericType();
			Class<?> keyType = (Class<?>) genericType.getActualTypeArguments()[0];
			Class<?> childrenType = (Class<?>) genericType.getActualTypeArguments()[1];

			// Only the declared key type is checked here. This IllegalArgumentException is not
			// among the exceptions that toJson catches.
			if (keyType != String.class)
				throw new IllegalArgumentException(
						"The keys of the hashmap must be of the type String.");

			jsonObj = new JSONObject();

			Set<String> keys = hash.keySet();
			for (String key : keys) {

				Object item = hash.get(key);

				// Same split as for lists: primitive-like values are stored directly, and anything
				// else becomes a nested object.
				if (isPrimitive(childrenType)) {

					jsonObj.put(key, item);

				} else {

					JSONObject obj = toJson(item);
					jsonObj.put(key, obj);
				}
			}
		}

		return jsonObj;
	}

	// DESERIALIZATION
	public static void fromJson(String contentString, Object model)
	throws InvalidMappingException {

		Validate.notNullOrEmpty(contentString, "contentString");
		Validate.notNull(model, "model");

		// Tries a JSON object first. Only if that parse fails is the text read as a top-level
		// array, which goes into the model's field named list; for example, "[1,2]" fails as an
		// object and fills an Integer list with two items.
		try {

			JSONObject jsonObj = new JSONObject(contentString);

			fromJson(jsonObj, model);

		} catch (JSONException e) {

			try {

				JSONArray jsonArray = new JSONArray(contentString);

				fromJsonArray(model, jsonArray);

			} catch (JSONException e1) {

				// Reached only when the text is neither an object nor an array; the exception from
				// the array parse is kept as the cause.
				throw new InvalidMappingException("Json is invalid.", e1);

			}
		}
	}

	/**
	 * Fills each field from the key that getKey gives. A JSONException on one field, from a
	 * missing key or a wrong value type, aborts the whole mapping only if that field is
	 * JsonRequired; otherwise it is logged and the loop moves on to the next field.
	 */
	public static void fromJson(JSONObject jsonObj, Object model)
	throws InvalidMappingException {

		Field[] fields = ReflectionHelper.getAllFields(model.getClass());

		for (int i = 0; i < fields.length; i++) {

			Field field = fields[i];

			if (isIgnorableField(field)) continue;

			String key = getKey(field);

			try {

				Class<?> type = field.getType();

				// List and HashMap are matched by exact declared type, as in getValue. The value
				// must then be a JSON array or a JSON object respectively, otherwise the getter
				// throws JSONException.
				if (type == List.class) {

					processJsonToListField(model, field, jsonObj.getJSONArray(key));

				} else if (field.getType() == HashMap.class) {

					processJsonToHashMapField(model, field, jsonObj.getJSONObject(key));

				} else {

					processJsonToSingleField(model, field, jsonObj, key);

				}

			} catch (IllegalAccessException e) {
				Log.w(TAG, "Can not access field named " + key);
			} catch (InstantiationException e) {
				Log.w(TAG,
						"Can not create an instance of the type defined in the field named "
						+ key);
			} catch (JSONException e) {

				// For example, a required field whose key is absent ends the mapping here, and the
				// fields handled earlier in the loop stay set.
				if (isRequiredField(field))
					throw new InvalidMappingException(field.getName() + " is required.", e);
				else
					Log.w(TAG, e.getMessage());
			}
		}
	}

	// LIST deserializing
	private static void fromJsonArray(Object model, JSONArray jsonArray)
	throws InvalidMappingException {

		// Stays null only if getField throws, and that path never reaches the JSONException
		// handler, so isRequiredField gets a real field.
		Field field = null;
		try {

			// A top-level array can only be mapped into a field named list on the model; a model
			// without one just logs a warning.
			field = ReflectionHelper.getField(model.getClass(), "list");
			processJsonToListField(model, field, jsonArray);

		} catch (NoSuchFieldException e) {
			Log.w(TAG, "Can not locate field named list");
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Can not put a List in the field named list");
		} catch (IllegalAccessException e) {
			Log.w(TAG, "Can not access field named list");
		} catch (InstantiationException e) {
			Log.w(TAG,
					"Can not create an instance of the type defined in the field named list");
		} catch (JSONException e) {
			if (isRequiredField(field))
				throw new InvalidMappingException(field.getName() + " is required.", e);
			else
				Log.w(TAG, e.getMessage());
		}
	}

	/**
	 * Whatever getObject returns is stored, including null, so an absent optional nested object or
	 * date clears the field.
	 */
	private static void processJsonToSingleField(Object model, Field field,
			JSONObject jsonObj, String nodeName) throws IllegalArgumentException, IllegalAccessException, InstantiationException, JSONException, InvalidMappingException {

		Object obj = getObject(jsonObj, field, nodeName);
		field.set(model, obj);
	}

	/**
	 * Reads one value according to the field's declared type. Scalars use the typed JSONObject
	 * getters, which throw JSONException when the key is absent or the value can't be converted.
	 * Dates are parsed with the field's JsonDateFormat pattern. Any other type is built with its
	 * no-argument constructor and filled recursively.
	 */
	private static Object getObject(JSONObject jsonObj, Field field, String nodeName) throws InstantiationException, JSONException, InvalidMappingException {

		Object obj = null;

		Class<?> type = field.getType();

		if (type == String.class) {

			obj = jsonObj.getString(nodeName);

		} else if (type == int.class || type == Integer.class) {

			obj = jsonObj.getInt(nodeName);

		} else if (type == boolean.class || type == Boolean.class) {

			obj = jsonObj.getBoolean(nodeName);

		} else if (type == double.class || type == Double.class) {

			obj = jsonObj.getDouble(nodeName);

		} else if (type == float.class || type == Float.class) {

			// The value is read as a double and narrowed, so 0.1 becomes 0.1f, and a value beyond
			// float range such as 1e40 becomes Infinity.
			obj = (float) jsonObj.getDouble(nodeName);

		} else if (type == long.class || type == Long.class) {

			obj = jsonObj.getLong(nodeName);

		} else if (type == Date.class) {

			JsonDateFormat jsonDateFormat = field
					.getAnnotation(JsonDateFormat.class);

			if (jsonDateFormat == null) {
				throw new InvalidMappingException(String.format(
						"Define the Date Format pattern to %s.%s.",
						field.getDeclaringClass(), field.getName()));
			}

			SimpleDateFormat df = new SimpleDateFormat(jsonDateFormat.pattern(), Locale.getDefault());
				// isNull is also true when the key is missing, so an absent optional date ends as
				// null as well. A required one goes on to getString, which throws JSONException
				// for a missing key.
				try {
					// A JSON null leaves an optional date null.
					if (!jsonObj.isNull(nodeName) || isRequiredField(field))
						obj = df.parse(jsonObj.getString(nodeName));
				} catch (ParseException e) {
					throw new InvalidMappingException(String.format(
							"Invalid Date Format pattern to %s.%s.",
							field.getDeclaringClass(), field.getName()));
				}

		} else if (!jsonObj.isNull(nodeName) || isRequiredField(field)) {

			// Reached when the nested value is present and non-null, or when the field is
			// required. A required value that is missing or null makes getJSONObject throw
			// JSONException, which fromJson turns into an InvalidMappingException.
			try {
				// Needs an accessible no-argument constructor. An inaccessible one is logged and
				// yields null, while a type that can't be instantiated, such as an abstract class
				// or an interface, throws InstantiationException to the caller.
				obj = type.newInstance();
			} catch (IllegalAccessException e) {
				Log.w(TAG, e.getMessage());
				return null;
			}

			JSONObject jsonChild = jsonObj.getJSONObject(nodeName);

			// Nested fields follow the same ignore, key and required rules as the top level.
			fromJson(jsonChild, obj);
		}

		return obj;
	}

	private static void processJsonToListField(Object object, Field field,
			JSONArray jsonArray) throws IllegalArgumentException, IllegalAccessException, InstantiationException, JSONException, InvalidMappingException {

		// Same generic-argument rule as getListValue: the element type must be a plain class.
		ParameterizedType genericType = (ParameterizedType) field
				.getGenericType();
		Class<?> childrenType = (Class<?>) genericType
				.getActualTypeArguments()[0];

		// The field receives a newly built list, which replaces any list it held before.
		field.set(object, getList(jsonArray, childrenType));
	}

	private static List<?> getList(JSONArray jsonArray, Class<?> childrenType)
			throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException {

		List<Object> list;

		// A Vector sized to the array. JSON nulls become null entries, so the result always has
		// jsonArray.length() items; for example, [1,null,3] gives 1, null, 3.
		list = new Vector<Object>(jsonArray.length());

		Object obj;

		for (int i = 0; i < jsonArray.length(); i++) {

			if (jsonArray.isNull(i))
				obj = null;

			else if (childrenType == String.class)

				obj = jsonArray.getString(i);

			else if (childrenType == int.class
					|| childrenType == Integer.class)

				obj = jsonArray.getInt(i);

			else if (childrenType == boolean.class
					|| childrenType == Boolean.class)

				obj = jsonArray.getBoolean(i);

			else if (childrenType == double.class
					|| childrenType == Double.class)

				obj = jsonArray.getDouble(i);

			else if (childrenType == float.class
					|| childrenType == Float.class)

				obj = (float) jsonArray.getDouble(i);

			else if (childrenType == long.class
					|| childrenType == Long.class)

				obj = jsonArray.getLong(i);

			else if (childrenType == List.class)

				obj = getList(jsonArray.getJSONArray(i), childrenType);

			else {

				// An object element gets a new instance through its no-argument constructor and
				// never consults JsonRequired. An element that is not a JSON object makes
				// getJSONObject throw JSONException.
				obj = childrenType.newInstance();

				fromJson(jsonArray.getJSONObject(i), obj);
			}

			list.add(obj);
		}

		return list;
	}

	// HASHMAP Deserializing
	private static void processJsonToHashMapField(Object object, Field field,
			JSONObject jsonObj) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException, JSONException, InvalidMappingException {

		ParameterizedType genericType = (ParameterizedType) field
				.getGenericType();

		Class<?> keyType = (Class<?>) genericType.getActualTypeArguments()[0];
		Class<?> childrenType = (Class<?>) genericType.getActualTypeArguments()[1];

		// The field receives a newly built HashMap, which replaces any map it held before.
		field.set(object, getHashMap(jsonObj, keyType, childrenType));
	}

	private static HashMap<?, ?> getHashMap(JSONObject jsonObj,
			Class<?> keyType, Class<?> childrenType) throws IllegalAccessException, InstantiationException, JSONException, InvalidMappingException {

		HashMap<Object, Object> hash;

		// Unlike getList, there is no null check per entry, so a JSON null under an Integer value
		// type makes getInt throw JSONException.
		hash = new HashMap<Object, Object>(jsonObj.length());

		Object obj;

		Iterator<String> keys = jsonObj.keys();
		while (keys.hasNext()) {

			String key = keys.next();

			if (childrenType == String.class)

				obj = jsonObj.getString(key);

			else if (childrenType == int.class
					|| childrenType == Integer.class)

				obj = jsonObj.getInt(key);

			else if (childrenType == boolean.class
					|| childrenType == Boolean.class)

				obj = jsonObj.getBoolean(key);

			else if (childrenType == double.class
					|| childrenType == Double.class)

				obj = jsonObj.getDouble(key);

			else if (childrenType == float.class
					|| childrenType == Float.class)

				obj = (float) jsonObj.getDouble(key);

			else if (childrenType == long.class
					|| childrenType == Long.class)

				obj = jsonObj.getLong(key);

			else if (childrenType == List.class)

				obj = getList(jsonObj.getJSONArray(key), childrenType);

			else {

				obj = childrenType.newInstance();

				fromJson(jsonObj.getJSONObject(key), obj);
			}

			// Keys are always the JSON object's string keys, whatever key type the field declares.
			hash.put(key, obj);
		}

		return hash;
	}

	/**
	 * Counts String, the boxed types and enums as primitive too: any type that JSONObject can take
	 * as a value directly (an enum is written as its name).
	 */
	private static boolean isPrimitive(Class<?> clazz) {

		if (clazz.isPrimitive()
				|| clazz == String.class
				|| clazz == Long.class
				|| clazz == Double.class
				|| clazz == Float.class
				|| clazz == Integer.class
				|| clazz == Boolean.class
				|| clazz.isEnum()) {

			return true;
		}

		return false;
	}

	/**
	 * Maps each array element, which must be a JSON object, to a new instance of childrenType. The
	 * first IllegalAccessException, InstantiationException or JSONException stops the loop and
	 * returns what was mapped so far, so a failure at index 2 returns the first two models. An
	 * InvalidMappingException from fromJson is not caught and propagates.
	 */
	public static <T> List<T> listFromJSONArray(JSONArray jsonArray, Class<T> childrenType)
	throws InvalidMappingException {

		List<T> models = new ArrayList<T>();

		T model;

		try {

			for (int i = 0; i < jsonArray.length(); i++) {

				model = childrenType.newInstance();
				fromJson(jsonArray.getJSONObject(i), model);
				models.add(model);
			}

		} catch (InstantiationException e) {
			Log.w(TAG,
					"Can not create an instance of the type "
					+ childrenType.getSimpleName());
		} catch (IllegalAccessException e) {
			Log.w(TAG, "Can not access a field of the type "
					+ childrenType.getSimpleName());
		} catch (JSONException e) {
			Log.w(TAG, e.getMessage());
		}

		if (models != null)
			Log.d(JsonableModel.class.getSimpleName(),
					"Mapped +" + models.size() + " objects with success");

		return models;
	}

	/**
	 * Each element goes through toJson, so a null element gives toJson's null result. models
	 * itself must not be null, because the loop iterates it.
	 */
	public static JSONArray listToJSONArray(List<?> models) {

		JSONArray jsonArray = new JSONArray();

		for (Object model : models) {

			jsonArray.put(toJson(model));
		}

		return jsonArray;
	}

	/**
	 * Fields marked JsonIgnore are skipped by both toJson and fromJson.
	 */
	private static boolean isIgnorableField(Field field) {

		JsonIgnore ignore = field.getAnnotation(JsonIgnore.class);

		if (ignore != null)
			return true;

		return false;
	}

	/**
	 * JsonRequired only matters when reading; toJson never checks it.
	 */
	private static boolean isRequiredField(Field field) {

		JsonRequired required = field
				.getAnnotation(JsonRequired.class);

		if (required != null)
			return true;

		return false;
	}
	
	/**
	 * JsonMapping's key overrides the field name in both directions; for example, field userName
	 * with key "user_name" reads and writes user_name.
	 */
	private static String getKey(Field field) {

		String key;
		
		JsonMapping jsonMapping = field.getAnnotation(JsonMapping.class);

		if (jsonMapping != null) {
			key = jsonMapping.key();
		} else {
			key = field.getName();
		}
		
		return key;
	}
	
}
