/*
 * Converts one order address between JSON and fields. getAddress reads it, toJson writes it back
 * for OrderSubmitItem.setAddresses, and getShowName joins the two name parts.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One address of an order: where the goods go (or, for a ride, one stop of the route; pathStep
 * orders the stops).
 */
public class SuyunSingleAddressInfo {
	public String lastname;
	public String firstname;
	public String phone;
	public String street;
	public String street2;
	public String pathStep;

	public String getShowName() {
		// The parts are joined with no separator, last name first; lastname "A" with firstname
		// null gives "A".
		return (lastname == null ? "" : lastname) + (firstname == null ? "" : firstname);
	}

	public static SuyunSingleAddressInfo getAddress(JSONObject json) {
		SuyunSingleAddressInfo address = new SuyunSingleAddressInfo();
		address.lastname = json.optString("lastname");
		address.firstname = json.optString("firstname");
		address.phone = json.optString("phone");
		address.street = json.optString("street");
		address.street2 = json.optString("street2");
		// Missing strings read as "" and pathStep as "1", so an address without a stop counts as
		// stop 1.
		address.pathStep = json.optString("pathStep", "1");
		return address;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("lastname", lastname);
			json.put("firstname", firstname);
			json.put("phone", phone);
			json.put("street", street);
			json.put("street2", street2);
			// Null fields drop their key, because JSONObject.put removes a key set to null;
			// pathStep goes out as text.
			json.put("pathStep", pathStep);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
