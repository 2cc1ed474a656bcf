/*
 * Parses picture descriptors from JSON and turns them into request URLs that a SpotliveImageView
 * loads. The two static showPimgthumb methods are the entry points. One takes a parsed image; the
 * other builds a minimal image from a bare id with an empty timestamp. Both end in getImageUrl
 * with the thumbnail kind.
 */
package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.settings.DalratorProductionConfiguration;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of a booth or product as the server sends it: {"id","ts","width","height"}. The
 * picture itself is fetched from the image URL by its id, timestamp and size kind.
 */
public class MerchantsImage implements Serializable {
	public String id;
	public String ts;
	public int width;
	public int height;

	/**
	 * The images of a JSON array text; entries that are not objects are skipped, an unparsable
	 * text gives an empty list.
	 */
	public static List<MerchantsImage> getMerchantsImages(String json) {
		List<MerchantsImage> images = new ArrayList<MerchantsImage>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					images.add(getMerchantsImage(object));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return images;
	}

	/**
	 * Package-private so that MerchantsProduct can reuse it on objects it has already parsed.
	 * width and height are 0 when absent.
	 */
	static MerchantsImage getMerchantsImage(JSONObject object) {
		MerchantsImage image = new MerchantsImage();
		image.id = object.optString("id");
		image.ts = object.optString("ts");
		image.width = object.optInt("width");
		image.height = object.optInt("height");
		return image;
	}

	/**
	 * kind is a GET_IMG_* size such as "pimgthumb".
	 */
	public String getImageUrl(String kind) {
		// For id "7", an empty ts and kind k, the result is the base URL followed by
		// ?id=7&ts=&type=k.
		return DalratorProductionConfiguration.CR_BackGround_URL + "?id=" + id + "&ts=" + ts
				+ "&type=" + kind;
	}

	/**
	 * Shows the thumbnail; a null image leaves the view as it is.
	 */
	public static void showPimgthumb(MerchantsImage image, SpotliveImageView view) {
		// A null view is also ignored, so callers may pass either one without a check.
		if (image != null && view != null)
			view.setImageUrl(image.getImageUrl(DalratorConfSetting.GET_IMG_pimgthumb));
	}

	/**
	 * Shows the thumbnail of the image with this id.
	 */
	public static void showPimgthumb(String imgId, SpotliveImageView view) {
		// A null or empty id stops here, so no request is made for a product without pictures.
		if (imgId == null || imgId.equals(""))
			return;
		MerchantsImage image = new MerchantsImage();
		image.id = imgId;
		// ts is set to empty text rather than left null; a null would be concatenated into the URL
		// as the text null.
		image.ts = "";
		showPimgthumb(image, view);
	}
}
