/*
 * Parses one forum post from a JSONObject into plain fields. It hands the author to UserInfo and
 * the pictures to MerchantsImage, passing each one as JSON text.
 */
package com.dalrator.sdk.forum.objs;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A post of the forum as the server sends it: {"id":..,"message":..,"user":{user info},
 * "images":[{"id","ts","width","height"},..]}.
 */
public class ForumMessage {
	private String id;
	private String message;
	private UserInfo currentUser;
	private List<MerchantsImage> images;

	public ForumMessage(JSONObject object) {
		// optString gives "" for a missing key, so id and message are never null.
		id = object.optString("id");
		message = object.optString("message");
		JSONObject user = object.optJSONObject("user");
		// A missing user object is parsed as {}, so the author is a UserInfo with empty fields
		// rather than being absent.
		currentUser = UserInfo.getUserInfo(user == null ? "{}" : user.toString());
		JSONArray pictures = object.optJSONArray("images");
		// A missing array is passed on as "[]" instead of null; getFirstImg calls isEmpty on
		// whatever comes back.
		images = MerchantsImage.getMerchantsImages(pictures == null ? "[]" : pictures.toString());
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	/** who wrote it */
	public UserInfo getCurrentUser() {
		return currentUser;
	}

	public List<MerchantsImage> getImages() {
		return images;
	}

	/** null when the post has no picture */
	public MerchantsImage getFirstImg() {
		return images.isEmpty() ? null : images.get(0);
	}
}
