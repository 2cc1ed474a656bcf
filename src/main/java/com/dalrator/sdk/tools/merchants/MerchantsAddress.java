/*
 * Holds one booth address read key by key from a JSON object, and joins the two name parts into
 * one contact name. getMerchantsAddress is package-private, so only code in this package can build
 * an address this way. Callers then read the public fields directly.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One address of a booth: {"province","city","streetAddress","contactTelephone","firstname",
 * "lastname","latitude","longitude"}; the coordinates are degrees as text.
 */
public class MerchantsAddress implements Serializable {
	public String province;
	public String city;
	public String streetAddress;
	public String contactTelephone;
	public String firstname;
	public String lastname;
	public String latitude;
	public String longitude;

	/**
	 * optString turns every absent key into empty text, so every field is non-null after this. The
	 * coordinates stay as text; MerchantsTool parses them only when it needs a distance.
	 */
	static MerchantsAddress getMerchantsAddress(JSONObject object) {
		MerchantsAddress address = new MerchantsAddress();
		address.province = object.optString("province");
		address.city = object.optString("city");
		address.streetAddress = object.optString("streetAddress");
		address.contactTelephone = object.optString("contactTelephone");
		address.firstname = object.optString("firstname");
		address.lastname = object.optString("lastname");
		address.latitude = object.optString("latitude");
		address.longitude = object.optString("longitude");
		return address;
	}

	/**
	 * Chinese order: family name first.
	 */
	public String getContactName() {
		// Plain concatenation with no separator: lastname "A" and firstname "B" give "AB". A
		// missing first name from the parser is empty text, so the result is then just the last
		// name.
		return lastname + firstname;
	}
}
