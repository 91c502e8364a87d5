/*
 * An item entry with a required integer id and a name.
 */
package br.com.ixnotia.models;

import br.com.ixnotia.jsonablemodel.JsonableModel;

public class StolenItem extends JsonableModel {
	
	@JsonIgnore
	private static final long serialVersionUID = -3271143537757034974L;

	@JsonRequired
	public int id;
	public String name;
	
}
