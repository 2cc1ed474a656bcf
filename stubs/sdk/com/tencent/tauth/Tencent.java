/*
 * Stand-in for the QQ Open SDK's Tencent class, which no package registry serves. It hands a
 * share or a chat to the QQ app on the device by an intent, and reads the app's answer from the
 * activity result. Without the QQ app nothing is sent: the listener gets onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
	/** the QQ app, which does the share */
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	/** extra of the share intent: "qq" (a friend) or "qzone" */
	public static final String EXTRA_TARGET = "share_target";
	/** the request code of a share started for its result */
	public static final int REQUEST_SHARE = 1001;

	public static Tencent createInstance(String appId, Context context) {
		// appId is ignored here; the QQ SDK ties the instance to it.
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, "qq", listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(activity, params, "qzone", listener);
	}

	private void share(Activity activity, Bundle params, String target, IUiListener listener) {
		if (!qqInstalled(activity)) {
			listener.onError(new UiError(-6, "QQ not installed", null));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		intent.putExtra(EXTRA_TARGET, target);
		activity.startActivityForResult(intent, REQUEST_SHARE);
	}

	/** 0 when the chat with that QQ account was handed to the QQ app. */
	public int startWPAConversation(Activity activity, String uin, String sigt) {
		if (!qqInstalled(activity)) {
			return -1;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin))
				.setPackage(QQ_PACKAGE));
		return 0;
	}

	/** The answer of the QQ app reaches the listener through onActivityResultData. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The QQ app's answer to a share: RESULT_OK means sent, anything else cancelled. False when the
	 * result is not one of a share.
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			// Every non-OK result counts as cancel and onComplete gets an empty object, while the
			// QQ SDK passes the QQ app's JSON answer and reports failures through onError.
			listener.onComplete(new JSONObject());
		} else {
			listener.onCancel();
		}
		return true;
	}

	static boolean qqInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
