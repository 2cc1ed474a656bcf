/*
 * Parses the user JSON into fields once, in a static factory, then answers display questions from
 * them: which name to show, which picture to load and which member groups apply. Text fields come
 * from optString, so after parsing they are "" and never null. The length checks in showPersonImg
 * and getShowName depend on that.
 */
package com.dalrator.sdk.helpers;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user as the server sends it: the "user" object of the login answer and the
 * answer of CR_UserInfo_URL, {"userId":..,"socialId":..,"provider":..,"phone":..,"username":..,
 * "firstName":..,"lastName":..,"levels":["<member group>",..],"mainBonusPoint":<points>,
 * "carNumber":<a driver's plate>,"avatar":<picture URL>,"accountBalance":<money>,
 * "currencyType":<currency sign>}.
 */
public class UserInfo {
	private String userId;
	private String socialId;
	private String provider;
	private String phone;
	private String username;
	private String realName;
	/**
	 * Starts empty and is only added to during parsing; getHuiyuanLevelName returns this same
	 * list, so a caller who changes it changes the user.
	 */
	private List<String> levels = new ArrayList<String>();
	private double mainBonusPoint;
	private String carNumber;
	private String avatar;
	private double accountBalance;
	private String currencyType;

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
			userInfo.phone = object.optString("phone");
			userInfo.username = object.optString("username");
			// Family name first, then given name, joined with no space: lastName "Zhang" and
			// firstName "San" give "ZhangSan", and if both are missing the result is "".
			userInfo.realName = object.optString("lastName") + object.optString("firstName");
			// Points that are missing or not numeric become 0, and so does a missing or
			// non-numeric balance below.
			userInfo.mainBonusPoint = object.optDouble("mainBonusPoint", 0);
			userInfo.carNumber = object.optString("carNumber");
			userInfo.avatar = object.optString("avatar");
			userInfo.accountBalance = object.optDouble("accountBalance", 0);
			userInfo.currencyType = object.optString("currencyType");
			JSONArray levels = object.optJSONArray("levels");
			// Each element is read as text; if levels is missing or is not an array, the loop is
			// skipped and the list stays empty.
			for (int i = 0; levels != null && i < levels.length(); i++) {
				userInfo.levels.add(levels.getString(i));
			}
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The user's picture, or the plain person picture when he has none.
	 */
	public void showPersonImg(SpotliveImageView view) {
		// Resolved by name on every call and used both as setImageUrl's second argument and as the
		// fallback picture.
		int person = ResourceLookup.getResId("R.drawable.profile");
		// After getUserInfo the avatar is never null, so a length test is enough to tell when it
		// is empty.
		if (avatar.length() > 0)
			view.setImageUrl(avatar, person);
		else
			view.setImageResource(person);
	}

	public void showPersonImg(SpotliveImageView view, boolean canShowCircle, boolean circle) {
		// Both circle settings are applied before showPersonImg, so they are already in place when
		// the image is assigned.
		view.setCanShowCircle(canShowCircle);
		view.setCircle(circle);
		showPersonImg(view);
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

	/** The points the user has to pay with. */
	public double getMainBonusPoint() {
		return mainBonusPoint;
	}

	public double getAccountBalance() {
		return accountBalance;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * The nickname, or the real name first when realNameFirst; the phone when neither is set.
	 */
	public String getShowName(boolean realNameFirst) {
		// Example: with realNameFirst true, realName "" and username "tom", first is empty and the
		// result is "tom"; if both are empty the phone is returned, and the phone may itself be
		// "".
		String first = realNameFirst ? realName : username;
		String second = realNameFirst ? username : realName;
		if (first.length() > 0)
			return first;
		return second.length() > 0 ? second : phone;
	}

	public String getShowName() {
		return getShowName(false);
	}

	/** A driver's car plate number ("carNumber"), "" for other users. */
	public String getCarNumber() {
		return carNumber;
	}

	/**
	 * The names of the member groups the user belongs to.
	 */
	public List<String> getHuiyuanLevelName() {
		return levels;
	}

	/**
	 * A vehicle owner (driver) of Lvkuang: a member of its drivers' group.
	 */
	public boolean isChezhuInLvkuang() {
		// An exact match against a whole group name; a group whose name only contains this text
		// does not count.
		return levels.contains("绿匡速运车主群");
	}

	/**
	 * A shipper (货主) of Wuliushijie: a member of its shippers' group.
	 */
	public boolean isHuozhuInWLSJ() {
		return levels.contains("物流世界货主群");
	}
}
