/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves: the app
 * key, redirect page and scope of an authorisation. See WeiboShareSDK.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
