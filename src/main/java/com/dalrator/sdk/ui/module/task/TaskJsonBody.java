package com.dalrator.sdk.ui.module.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the Task_Body_JsonEntity requests.
 */
public class TaskJsonBody {

	/**
	 * Body of CR_sponsorship_farm: one page of the clients that the user has recommended.
	 */
	public static JSONObject makeYuemeiGetMyClients(int page, String userId) {
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			json.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Body of CR_sponsorship_tie: binds the logged-in user to the owner of the referral code.
	 */
	public static JSONObject makeYuemeiRecommend(String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
