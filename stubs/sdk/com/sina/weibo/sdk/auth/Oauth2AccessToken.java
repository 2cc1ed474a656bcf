/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves: the
 * token an authorisation gives. See WeiboShareSDK.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String token;
	/** when the token ends, in ms */
	private final long expiresTime;

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** The token of an authorisation answer ("access_token", "expires_in" in seconds). */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		String token = values == null ? null : values.getString("access_token");
		if (token == null) {
			return null;
		}
		long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		// Keeps token and expiry only; the SDK's token also keeps the uid and refresh token.
		return new Oauth2AccessToken(token, System.currentTimeMillis() + expiresIn * 1000);
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
