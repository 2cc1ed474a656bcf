/*
 * Parses a body only when it trims to text starting with {, and falls back to 0 or "" for anything
 * else.
 */
package com.dalrator.sdk.tools;

import org.json.JSONObject;

/**
 * Reads the server's error answer {"errcode":N,"message":"..."} out of a response body.
 */
public class AyResponseTool {

	public static boolean hasError(String response) {
		// {"errcode":3} is an error; errcode 0, no errcode, or a body that is no JSON object is
		// not.
		return getErrorCode(response) != 0;
	}

	/**
	 * The errcode of an error answer; 0 for any other body.
	 */
	public static int getErrorCode(String response) {
		JSONObject object = getObject(response);
		if (object == null)
			return 0;
		return object.optInt("errcode", 0);
	}

	public static String getErrorMessage(String response) {
		JSONObject object = getObject(response);
		if (object == null)
			return "";
		return object.optString("message", "");
	}

	private static JSONObject getObject(String response) {
		// Arrays, plain text and null give null here, which the callers turn into 0 or "".
		if (response == null || !response.trim().startsWith("{"))
			return null;
		try {
			return new JSONObject(response.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
