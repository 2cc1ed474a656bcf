/*
 * Starts a WeChat payment from a JSON payload kept in shared preferences under the caller's key.
 * payByWeiXin checks that WeChat is installed and supports payment, and saves a new payload only
 * if it has a "weixinPay" entry. It then reads the stored payload back and passes that entry's
 * string to PayModule.payWeixin.
 */
package com.dalrator.sdk.pay.weixin;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.PayModule;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.ui.view.AyDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayTools {

	/**
	 * Writes an empty string instead of removing the key, so payByWeiXin then treats the key like
	 * a missing order.
	 */
	public static void deleteWXPayInfo(Context ctx, String key) {
		PreferenceUtil.init(ctx);
		PreferenceUtil.commitString(key, "");
	}
	private static String getWXPayInfo(Context ctx, String key) {
		PreferenceUtil.init(ctx);
		return PreferenceUtil.getString(key, "");
	}
	// 微信是否支持
	private static boolean isWXAppInstalledAndSupported(Context context) {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
				&& msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
		return sIsWXAppInstalledAndSupported;
	}
	public static void payByWeiXin(Context ctx, final String key, String payResult) {
		if (!isWXAppInstalledAndSupported(ctx)) {
			MousekeTools.showToast("请下载微信客户端", ctx);
			return;
		}
		// A payload that is not JSON, or has no "weixinPay", is not saved, so the order stored
		// earlier for this key is paid instead.
		if (payResult !=null && !"".equals(payResult)) {
			try {
				JSONObject wxJsonObject = new JSONObject(payResult);
				if (wxJsonObject.has("weixinPay")) {
					saveWXPayInfo(ctx,key, payResult);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// A missing key yields "", which JSONObject rejects, so the catch below shows the failure
		// dialog.
		String result = getWXPayInfo(ctx, key);
		try {
			JSONObject wxJsonObject = new JSONObject(result);
			if (wxJsonObject.has("weixinPay")) {
				PayModule.payWeixin(ctx, wxJsonObject.getString("weixinPay"));
			} else {
				AyDialog.showSimpleMsgOnlyOk(ctx, "支付失败,请您重新提交订单");
			}

		} catch (Exception e) {
			e.printStackTrace();
			AyDialog.showSimpleMsgOnlyOk(ctx, "支付失败,请您重新提交订单");
		}
	}
	private static void saveWXPayInfo(Context ctx,String key, String value) {
		PreferenceUtil.init(ctx);
		PreferenceUtil.commitString(key, value);
	}
}
