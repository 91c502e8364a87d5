/*
 * Base class for models that convert themselves to and from JSON by handing themselves to
 * JsonReflector. The nested annotations are retained at runtime so that reflection can read them,
 * and they steer how each field is mapped.
 */
package br.com.ixnotia.jsonablemodel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public abstract class JsonableModel implements Serializable {
	
	/**
	 * JsonIgnore keeps this constant out of the JSON mapping.
	 */
	@JsonIgnore
	private static final long serialVersionUID = 7030826111868504063L;

	public JsonableModel() { }
	
	/**
	 * The fields are filled before a subclass's own field initializers run, so a subclass field
	 * with an explicit initializer ends up with that value, not the parsed one.
	 */
	public JsonableModel(String json) throws InvalidMappingException {
		fromJSON(json);
	}
	
	public JsonableModel(JSONObject jsonObj) throws InvalidMappingException {
		fromJSON(jsonObj);
	}
	
	public JsonableModel fromJSON(String json) throws InvalidMappingException {

		JsonReflector.fromJson(json, this);
		return this;
	}

	public JsonableModel fromJSON(JSONObject json) throws InvalidMappingException {
		
		JsonReflector.fromJson(json, this);
		return this;
	}

	public JSONObject toJSON() {

		return JsonReflector.toJson(this);
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface JsonIgnore {};

	@Retention(RetentionPolicy.RUNTIME)
	public static @interface JsonRequired {};
	
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface JsonMapping {

		String key();
	};

	@Retention(RetentionPolicy.RUNTIME)
	public static @interface JsonDateFormat {

		String pattern();
	};
}
