/*
 * Turns WeChat's payment answer into a message and a weixinCodeTag. onCreate handles the intent
 * that launched the screen, and onNewIntent handles a later one, both through showPayResult. The
 * message goes to a one-button dialog, and the tag, as a JSON object, goes to the dialog's
 * listener.
 */
package com.dalrator.apps.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the WXPayEntryActivity that WeChat opens with the answer of a payment. It tells the
 * user the result, then closes and broadcasts {"weixinCodeTag":1} (paid), 2 (cancelled) or 0
 * (failed) to the open screens.
 */
public class BaseWXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPayResult(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, so later reads of it see this answer and not the one
		// the activity was created with.
		setIntent(intent);
		showPayResult(intent);
	}

	/**
	 * WeChat's answer (a BaseResp) arrives as intent extras; its errCode is 0 when paid and -2
	 * when the user cancelled.
	 */
	private void showPayResult(Intent intent) {
		// A missing errcode extra reads as -1, so it falls to the failure branch with tag 0.
		int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
		String msg;
		int weixinCodeTag;
		if (errCode == 0) {
			msg = "支付成功！";
			weixinCodeTag = 1;
		} else if (errCode == -2) {
			msg = "用户取消了支付";
			weixinCodeTag = 2;
		} else {
			msg = "支付失败！";
			weixinCodeTag = 0;
		}
		JSONObject broadcastData = new JSONObject();
		try {
			broadcastData.put("weixinCodeTag", weixinCodeTag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AyDialog.showSimpleMsgOnlyOk(this, msg, new PayDialogListener(this, broadcastData));
	}
}
