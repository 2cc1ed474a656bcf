/*
 * Saves and restores a Weibo Oauth2AccessToken as two preference entries, its token text and its
 * expiry time, in a private preferences file of its own.
 */
package com.dalrator.sdk.tools.ayshare.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token of the last authorisation in the preferences.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "ayshare_weibo";
	private static final String KEY_TOKEN = "access_token";
	private static final String KEY_EXPIRES = "expires_time";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null token leaves whatever was kept before.
		if (token == null)
			return;
		// commit writes synchronously, so a read right after this sees the new token.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_TOKEN, token.getToken()).putLong(KEY_EXPIRES, token.getExpiresTime()).commit();
	}

	/**
	 * null when no token is kept.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = preferences.getString(KEY_TOKEN, null);
		if (token == null)
			return null;
		// A missing expiry reads as 0.
		return new Oauth2AccessToken(token, preferences.getLong(KEY_EXPIRES, 0));
	}
}
