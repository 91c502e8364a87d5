/*
 * A named place with a required id. Its name serves as its display text.
 */
package br.com.ixnotia.models;

import br.com.ixnotia.jsonablemodel.JsonableModel;

public class Local extends JsonableModel  {

	@JsonRequired
	public int id;
	public String name;
	
	public Local() {
	}
	
	@JsonIgnore
	private static final long serialVersionUID = 3809868680083561284L;

	/**
	 * Returns name unchanged, so a Local without a name shows as null.
	 */
	@Override
	public String toString() {
		return name;
	}
}
