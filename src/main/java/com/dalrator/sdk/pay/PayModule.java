/*
 * Turns the server's signed pay fields into a WeChat PayReq and sends it through the WeChat open
 * SDK. Each field is read with getString, so one missing key throws JSONException before anything
 * is sent.
 */
package com.dalrator.sdk.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a payment to WeChat. WeChat answers through the app's wxapi.WXPayEntryActivity.
 */
public class PayModule {

	/**
	 * weixinPayJson: the "weixinPay" object of the order answer, the fields of WeChat's pay
	 * request as the server signed them.
	 */
	public static void payWeixin(Context context, String weixinPayJson) throws JSONException {
		JSONObject json = new JSONObject(weixinPayJson);
		PayReq req = new PayReq();
		req.appId = json.getString("appid");
		req.partnerId = json.getString("partnerid");
		req.prepayId = json.getString("prepayid");
		req.packageValue = json.getString("package");
		req.nonceStr = json.getString("noncestr");
		req.timeStamp = json.getString("timestamp");
		req.sign = json.getString("sign");
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// The app id from the payload registers the app just before the request goes out, so no
		// app id has to be known in advance.
		api.registerApp(req.appId);
		api.sendReq(req);
	}
}
