/*
 * A complaint record mapped to and from JSON through JsonableModel. It holds its type, place,
 * stolen items, address parts and coordinates, and adds helpers for a gunpoint flag, an event
 * timestamp and a one-line address.
 */
package br.com.ixnotia.models;

import br.com.ixnotia.jsonablemodel.JsonableModel;
import br.com.ixnotia.util.Validate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Complaint extends JsonableModel {

	@JsonIgnore
	private static final long serialVersionUID = -4755674195553738711L;

	public int id;
	public String name;
	public String complaintType;
	@JsonIgnore
	public int complaintTypeId;
	public int hour;
	public String local;
	@JsonIgnore
	public int localId;
	@JsonDateFormat(pattern = "yyyy-MM-dd")
	public Date date;
	@JsonMapping(key = "itens")
	public List<String> items;
	@JsonIgnore
	public List<Integer> itemIds;
	public int gunpoint;
	@JsonIgnore
	public long timestamp;
	public String address;
	public String number;
	public String district;
	public String city;
	public String state;
	public double distance;
	@JsonIgnore
	public String gender;
	@JsonIgnore
	public int age;
	public double lat;
	public double lng;

	public boolean isGunpoint() {
		// Any nonzero value counts as true, not only 1.
		return gunpoint != 0;
	}

	/**
	 * Computed once and cached. A timestamp of 0 means "not yet computed", so date must be
	 * non-null on the first call. A date at midnight with hour 14 gives 14:00 local time in
	 * milliseconds.
	 */
	public long getTimestamp() {
		if (timestamp == 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.HOUR, hour);
			timestamp = c.getTimeInMillis();
		}

		return timestamp;
	}

	/**
	 * Optional parts are skipped when null or empty. For example, address "A", number "10", city
	 * "B" and state "C" give "A, 10, B - C".
	 */
	public String getAddressCompleted() {
		StringBuffer buff = new StringBuffer(this.address);

		if (!Validate.isNullOrEmpty(this.number)) {
			buff.append(", ").append(this.number);
		}
		if (!Validate.isNullOrEmpty(this.district)) {
			buff.append(", ").append(this.district);
		}
		if (!Validate.isNullOrEmpty(this.city)) {
			buff.append(", ").append(this.city);
		}
		if (!Validate.isNullOrEmpty(this.state)) {
			buff.append(" - ").append(this.state);
		}

		return buff.toString();
	}

}
