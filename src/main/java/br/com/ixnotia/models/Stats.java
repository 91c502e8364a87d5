/*
 * Statistics grouped by hour, gender, age, item, address and district, each held as a map from a
 * string key to an integer.
 */
package br.com.ixnotia.models;

import br.com.ixnotia.jsonablemodel.JsonableModel;

import java.util.HashMap;

public class Stats extends JsonableModel {
	
	@JsonIgnore
	private static final long serialVersionUID = -7186427998332065327L;
	
	public HashMap<String, Integer> hour;
	public HashMap<String, Integer> gender;
	public HashMap<String, Integer> age;
	public HashMap<String, Integer> item;
    public HashMap<String, Integer> address;
    public HashMap<String, Integer> district;

	public Stats() {
	}
	
	/**
	 * True when at least one of the six maps is present. Only a result with all of them null is
	 * treated as invalid.
	 */
	public boolean isValid() {
		return hour != null || gender != null || age != null || item != null || address != null || district != null;
	}
}
