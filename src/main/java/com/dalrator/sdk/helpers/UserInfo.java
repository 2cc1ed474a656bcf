package com.dalrator.sdk.helpers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the server sends it: the "user" object of the login answer and the
 * answer of CR_UserInfo_URL, {"userId":..,"socialId":..,"provider":..}.
 */
public class UserInfo {
	private String userId;
	private String socialId;
	private String provider;

	/**
	 * Returns null when json is not a JSON object. Missing keys give "".
	 */
	public static UserInfo getUserInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			UserInfo userInfo = new UserInfo();
			userInfo.userId = object.optString("userId");
			userInfo.socialId = object.optString("socialId");
			userInfo.provider = object.optString("provider");
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getSocialId() {
		return socialId;
	}

	public String getProvider() {
		return provider;
	}
}
