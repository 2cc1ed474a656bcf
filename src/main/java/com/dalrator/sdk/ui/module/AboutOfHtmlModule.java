/*
 * Shows the app's about page in a web view, with the title chosen by app variant. setAndStart
 * loads the Item bound to the transaction. If the Item's options JSON holds a usable "url", that
 * page is loaded. Otherwise HTML built from the Item's description at screen width is shown. The
 * web view is created once per module and follows the module's pause and resume.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrator.myapp.CurrentActivityHolder;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.ProgressWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutOfHtmlModule extends SpotliveModule {

	public AboutOfHtmlModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	ProgressWebView webView;

	TextView txt_desc;

	public AboutOfHtmlModule(Context context) {
		super(context);
	}

	private void displayCustomHtml() {
		int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
		String html = Item.getShowDescFromItem(item, context, screenWidth);
		MousekeTools.loadDataWithBaseURL(webView, html);
	}

	/**
	 * Returns null when the options are not valid JSON, lack "url" or hold an empty string, since
	 * getString throws for a missing key and the catch leaves url null. Otherwise it returns the
	 * value trimmed, so "  " becomes "" and the caller treats it as no URL.
	 */
	private String getStringFromJson(String optionString) {
		String url = null;
		try {
			JSONObject jsonObject = new JSONObject(optionString);

			String u = jsonObject.getString("url");
			if (u.equals("")) {
				url = null;
			} else {
				url = jsonObject.getString("url");
			}
			if (url != null) {
				url = url.trim();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		transaction = tran;
		if (CurrentApp.cAisMufan()) {
			setTitle("联系我们");
		} else if (CurrentApp.cAisLvkuang()||CurrentApp.cAisLvkuangcz()) {
			setTitle("收费标准-太原");
		} else {
			setTitle("关于我们");
		}
		showWebView();
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		// txt_desc is added to allViewsInLayout after the base cleanup, and the web view is
		// detached from currentLayout through MousekeTools.
		allViewsInLayout.add(txt_desc);
		MousekeTools.clearWebView(webView, currentLayout);
	}

	/**
	 * With no Item for the transaction, nothing is shown and the web view is not created.
	 */
	private void showWebView() {
		item = MousekeTools.getItemWithTransaction(transaction);
		if (item == null) {
			return;
		}
		if (webView == null) {
			int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
			// Padding is one sixtieth of the screen width on every side, for example 720 / 60 = 12
			// px.
			int w = screenWidth / 60;
			webView = new ProgressWebView(
					((UIViewAcitivity) CurrentActivityHolder.getActivityRef().get())
							.getApplicationContext(), null);
			currentLayout.addView(webView);
			currentLayout.setPadding(w, w, w, w);
			MousekeTools.initWebView(webView, context, true);
		}

		String optionString = item.getOptions();
		String url = getStringFromJson(optionString);
		if (url == null || "".equals(url)) {
			displayCustomHtml();
		} else {
			// URLs shorter than 7 characters cannot hold a scheme check and fall back to the
			// description HTML.
			if (url.length() < 7) {
				displayCustomHtml();
			} else {
				String u = url.substring(0, 7);
				if (!(u.equals("http://") || u.equals("https:/"))) {
					url = "http://" + url;
				}
				webView.loadUrl(url);
			}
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

	@SuppressLint("NewApi")
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (webView != null) {
			webView.onResume();
		}
	}
}
