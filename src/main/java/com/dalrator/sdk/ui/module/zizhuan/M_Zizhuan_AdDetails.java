/*
 * Shows one ad's web page, with a share button in the title bar. setAndStart first parses the
 * transmitted JSON into shareBody, then sets up the button, then builds the web view and loads
 * shareBody.shareUrl. initMain depends on that order because it reads shareBody. Pause and resume
 * are passed on to the web view, and ayRecycle clears it.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Zizhuan_AdDetails extends SpotliveModule {

	private LinearLayout layout;
	private ProgressWebView webView;
	private ShareBody shareBody;

	public M_Zizhuan_AdDetails(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("");
		initShareBody();
		editQrcode2Share();
		initMain();
	}

	/**
	 * If the object is missing or the JSON is bad, shareBody stays null; share then does nothing
	 * and the web view is given a null URL.
	 */
	private void initShareBody() {
		Object obj = getObject();
		Transmit transmit = null;
		if (obj != null) {
			transmit = (Transmit) obj;
		} else
			return;

		String jsonStr;
		if (transmit != null && (jsonStr = transmit.jsonString) != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				shareBody = ShareBody.jsonToShareBody(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void editQrcode2Share() {
		// title bar 分享按钮
		title_qrcode.setVisibility(View.VISIBLE);
		title_qrcode.setImageResource(ResourceLookup.getResourceId("R.drawable.zizhuan_share_right"));
		title_qrcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps are dropped. The share is skipped when needLoginFromLoginActivity
				// returns true.
				if (AvoidDoubleClick.clickAble()) {
					if (LoginUiActivity.needLoginFromLoginActivity(context))
						return;
					share();
				}
			}
		});
	}

	final void share() {
		if (shareBody != null) {
			SpotLiveEngine.startShareActivity(context, shareBody);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (webView != null)
			webView.onPause();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (webView != null)
			webView.onResume();
	}

	private void initMain() {
		RelativeLayout mainLayout = (RelativeLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.zizhuan_ad_details"), null);
		currentLayout.addView(mainLayout, params);
		layout = (LinearLayout) mainLayout.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_ad_details_webview"));

		// The web view is built with the application context, not the screen's context.
		webView = new ProgressWebView(context.getApplicationContext(), null);
		layout.addView(webView, params);
		String url = null;
		if (shareBody != null) {
			url = shareBody.shareUrl;
			AyLog.d("网页图片链接", "shareBody url => " + url);
		}
		MousekeTools.initWebView(webView, context, false);
		webView.setFocusable(false);
		// url is null when no shareBody was parsed.
		webView.loadUrl(url);
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		// clearWebView gets both the web view and the layout that holds it.
		if (webView != null)
			MousekeTools.clearWebView(webView, layout);
	}

}
