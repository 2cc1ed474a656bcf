/*
 * Holds the data for one share, including display texts, image and share URLs, edit-related URLs
 * and flags, and converts it to and from JSON. jsonToShareBody copies each key that is present,
 * and toJsonObject writes the fields back. getIconName maps imageUrl to the file name of its
 * cached copy, and refreshUploadImg keeps uploadImgUrlList at a single entry.
 */
package com.dalrator.sdk.tools.ayshare;

import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBody {
	public String badgeTitle;
	public String badgeDescription;
	public String sid;
	public String oldShareUrl;
	public String oldShareUrl_edit;
	public String editShareUrl;

	public String title;
	public String subTitle;
	public String imageUrl;
	public String shareUrl;
	public String message;
	public String readMoreUrl;
	/**
	 * Filled only by refreshUploadImg, and neither read from nor written to JSON.
	 */
	public List uploadImgUrlList;

	/**
	 * These flags stay false when jsonToShareBody finds no matching key.
	 */
	public boolean copyUrl = false;
	public boolean fromEdit = false;
	public boolean hasUserAd = false;

	/**
	 * Missing keys keep their defaults. A JSONException, such as a non-boolean value under
	 * hasUserAd, ends copying at that key, but the partly filled body is still returned. A null
	 * argument throws NullPointerException from has, which is not caught.
	 */
	public static ShareBody jsonToShareBody(JSONObject shareJsonObject) {
		ShareBody shareBody = new ShareBody();
		try {
			if (shareJsonObject.has("hasUserAd"))
				shareBody.hasUserAd = shareJsonObject.getBoolean("hasUserAd");
			if (shareJsonObject.has("sid"))
				shareBody.sid = shareJsonObject.getString("sid");
			if (shareJsonObject.has("oldShareUrl_edit"))
				shareBody.oldShareUrl_edit = shareJsonObject
						.getString("oldShareUrl_edit");
			if (shareJsonObject.has("oldShareUrl"))
				shareBody.oldShareUrl = shareJsonObject.getString("oldShareUrl");
			if (shareJsonObject.has("editShareUrl"))
				shareBody.editShareUrl = shareJsonObject
						.getString("editShareUrl");
			if (shareJsonObject.has("badgeTitle"))
				shareBody.badgeTitle = shareJsonObject.getString("badgeTitle");
			if (shareJsonObject.has("fromEdit"))
				shareBody.fromEdit = shareJsonObject.getBoolean("fromEdit");
			if (shareJsonObject.has("copyUrl"))
				shareBody.copyUrl = shareJsonObject.getBoolean("copyUrl");

			if (shareJsonObject.has("badgeDescription"))
				shareBody.badgeDescription = shareJsonObject
						.getString("badgeDescription");

			if (shareJsonObject.has("title"))
				shareBody.title = shareJsonObject.getString("title");
			if (shareJsonObject.has("subTitle"))
				shareBody.subTitle = shareJsonObject.getString("subTitle");
			if (shareJsonObject.has("imageUrl"))
				shareBody.imageUrl = shareJsonObject.getString("imageUrl");
			if (shareJsonObject.has("shareUrl"))
				shareBody.shareUrl = shareJsonObject.getString("shareUrl");
			if (shareJsonObject.has("message"))
				shareBody.message = shareJsonObject.getString("message");
			if (shareJsonObject.has("readMoreUrl"))
				shareBody.readMoreUrl = shareJsonObject.getString("readMoreUrl");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shareBody;
	}

	/**
	 * Returns null when imageUrl is null or when the path lookup or File construction throws.
	 * Otherwise it returns the last path segment, so a cached path ending in dir/abc.png gives
	 * abc.png.
	 */
	public String getIconName() {
		String path = null;
		try {

			if (imageUrl != null) {
				path = SpotliveBitmap.webImageCache.getFilePath(imageUrl);
				File file = new File(path);
				path = file.getName();
			}
		} catch (Exception e) {
		}

		return path;
	}

	/**
	 * Afterwards the list holds exactly the given entry, with a null argument stored as a null
	 * element. An existing list instance is reused; a new ArrayList is created only when the field
	 * is null.
	 */
	public void refreshUploadImg(String imageUrl) {
		if (uploadImgUrlList != null) {
			uploadImgUrlList.clear();
		} else
			uploadImgUrlList = new ArrayList<String>();

		uploadImgUrlList.add(imageUrl);
	}

	/**
	 * JSONObject.put with a null value leaves the key out, so null string fields are omitted, and
	 * jsonToShareBody reading this output leaves them null again.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("badgeTitle", badgeTitle);
			jsonObject.put("badgeDescription", badgeDescription);
			jsonObject.put("title", title);
			jsonObject.put("subTitle", subTitle);
			jsonObject.put("imageUrl", imageUrl);
			jsonObject.put("shareUrl", shareUrl);
			jsonObject.put("message", message);
			jsonObject.put("readMoreUrl", readMoreUrl);

			jsonObject.put("copyUrl", copyUrl);
			jsonObject.put("fromEdit", fromEdit);
			jsonObject.put("hasUserAd", hasUserAd);

			jsonObject.put("oldShareUrl", oldShareUrl);
			jsonObject.put("editShareUrl", editShareUrl);
			jsonObject.put("oldShareUrl_edit", oldShareUrl_edit);
			jsonObject.put("sid", sid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

}
