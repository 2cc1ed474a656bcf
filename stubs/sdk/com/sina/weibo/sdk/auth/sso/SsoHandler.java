/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
 * authorisation by the Weibo app (single sign-on): the app is asked by an intent and answers with
 * the activity result, whose extras hold the token. See WeiboShareSDK.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final String ACTION_SSO = "com.sina.weibo.action.SSO";
	public static final int REQUEST_AUTH = 2001;

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_SSO).setPackage(WeiboShareSDK.WEIBO_PACKAGE);
		intent.putExtra("appKey", authInfo.appKey);
		intent.putExtra("redirectUri", authInfo.redirectUrl);
		intent.putExtra("scope", authInfo.scope);
		// Always asks the Weibo app, so without it this throws ActivityNotFoundException; the
		// Weibo SDK falls back to a web login.
		activity.startActivityForResult(intent, REQUEST_AUTH);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_AUTH || listener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
		} else if (data == null || data.getStringExtra("access_token") == null) {
			listener.onWeiboException(new WeiboException("no access_token in the answer"));
		} else {
			listener.onComplete(data.getExtras());
		}
	}
}
