/*
 * Turns each entry of the list array in the CR_sponsorship_who answer into a Shopper. The Shopper
 * holds that entry's sponsorUser, parsed by UserInfo.getUserInfo.
 */
package com.dalrator.sdk.ui.module.yuemei.entity;

import com.dalrator.sdk.helpers.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's referrer (导购), as CR_sponsorship_who answers: {"list":[{"sponsorUser":{..}}]},
 * empty while the user has bound none.
 */
public class Shopper {
	public UserInfo sponsorUser;

	/**
	 * An empty list when the answer has no list; on bad JSON, the referrers read so far.
	 */
	public static List<Shopper> getShoppers(String json) {
		List<Shopper> shoppers = new ArrayList<Shopper>();
		try {
			// A missing list gives an empty result. Text that is not a JSON object also gives an
			// empty list.
			JSONArray list = new JSONObject(json).optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				Shopper shopper = new Shopper();
				// An entry without sponsorUser throws here, ending the loop with the entries read
				// before it.
				shopper.sponsorUser = UserInfo.getUserInfo(list.getJSONObject(i).getString("sponsorUser"));
				shoppers.add(shopper);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shoppers;
	}
}
