/*
 * A complaint category with an id, a name and descriptive info, plus checks that compare id
 * against the ID_ constants.
 */
package br.com.ixnotia.models;

import br.com.ixnotia.jsonablemodel.JsonableModel;

/**
 * The no-argument constructor leaves every field at its default. The three-argument one sets all
 * three fields.
 */
public class ComplaintType extends JsonableModel {

	@JsonRequired
	public int id;
	public String name;
	public String info;

    public boolean isTheftType() {
        return id == ID_THEFT;
    }

    public boolean isRobberyType() {
        return id == ID_ROBBERY;
    }

	@JsonIgnore
	public static final int ID_SAW_STOLEN = 1;
	@JsonIgnore
	public static final int ID_ROBBERY = 1;
	@JsonIgnore
	public static final int ID_THEFT = 2;

    @JsonIgnore
    private static final long serialVersionUID = 3043685946342256368L;

	public ComplaintType() {
	}

	public ComplaintType(int id, String name, String info) {
		super();
		this.id = id;
		this.name = name;
		this.info = info;
	}

    public boolean isSawStolenType() {
        return id == ID_SAW_STOLEN;
    }
	
}
