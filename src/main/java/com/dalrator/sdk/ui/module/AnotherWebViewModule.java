/*
 * Opens a link in a web view under a title kept in a static field, with a share button on the
 * right. setAndStart first decodes a ShareBody from the Transmit object passed to the module, then
 * builds the share button and the web view. It loads the ShareBody's shareUrl, or
 * DalratorConfSetting.AnotherLink when there is no ShareBody, with login headers. ayRecycle resets
 * the title and detaches the web view.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.ayshare.ShareBody;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class AnotherWebViewModule extends SpotliveModule {
	/**
	 * Static, so it is shared by every instance. It must be set before setAndStart runs and is
	 * cleared to "" in ayRecycle.
	 */
	public static String webTitle = "";
	ProgressWebView webView;
	LinearLayout layout;
	String webUrl = null;

	public AnotherWebViewModule(Context context) {
		super(context);
	}

	ShareBody shareBody;

	/**
	 * Turns the right title button into a text "more" button. Clicks are ignored while
	 * AvoidDoubleClick blocks them or when no ShareBody was decoded.
	 */
	private void editQrcode2Share() {
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText("·\t·\t·");
		title_right_btn.setTextSize(30, true);
		title_right_btn.setTextColor(ThemeColors.brightAzure);
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble() || shareBody == null) {
					return;
				}
				SpotLiveEngine.startShareActivity(context, shareBody);
			}
		});
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(layout);
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		initShareBody();
		editQrcode2Share();
		layout = (LinearLayout) View.inflate(context,
				ResourceLookup.getResId("R.layout.anotherwebview"), null);
		webView = new ProgressWebView(context.getApplicationContext(), null);
		layout.addView(webView, params);
		currentLayout.addView(layout, params);
		if (webTitle != null) {
			setTitle(webTitle);
		}
		// A decoded ShareBody takes priority over the global AnotherLink, even when its shareUrl
		// is null, in which case nothing is loaded.
		String link = null;
		if (shareBody != null) {
			link = shareBody.shareUrl;
		}else if (DalratorConfSetting.AnotherLink != null) {
			link = DalratorConfSetting.AnotherLink;
		}
		if (null != link) {
			// Links shorter than 7 characters are stored in webUrl, but the web view is neither
			// set up nor loaded.
			if (link.length() < 7) {
				webUrl = link;
			} else {
				String u = link.substring(0, 7);
				if (!(u.equals("http://") || u.equals("https:/")||link.contains("market://"))) {
					webUrl = "http://" + link;
				} else {
					webUrl = link;
				}
				MousekeTools.initWebView(webView, context, false);
				webView.loadUrl(webUrl,DalratorLoginAdapter.getWebViewHeaders());
				// Clears every cookie in the shared CookieManager and syncs, which affects all web
				// views of the app, not just this one.
				CookieManager.getInstance().removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}
		}
	}

	private void initShareBody() {
		// getObject must return a Transmit or null. Invalid JSON leaves shareBody null after
		// printing the stack trace.
		Transmit transmit = (Transmit) getObject();
		if (transmit != null && transmit.jsonString != null) {
			try {
				JSONObject object = new JSONObject(transmit.jsonString);
				this.shareBody = ShareBody.jsonToShareBody(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ayRecycle() {
		super.ayRecycle();
		webTitle = "";
		if (webView != null) {
			MousekeTools.clearWebView(webView, layout);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnPause() {
		super.spotliveOnPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (webView != null) {
			webView.onResume();
		}
	}

}
