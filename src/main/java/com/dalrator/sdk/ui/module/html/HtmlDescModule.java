/*
 * Shows a titled screen holding a single WebView that loads the CMS page for the static uid.
 */
package com.dalrator.sdk.ui.module.html;

import android.content.Context;
import android.webkit.WebView;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

/**
 * Internal code 10072: a product's picture-and-text page ("图文详情"), the page of the server's CMS
 * whose uid the opener puts in uid.
 */
public class HtmlDescModule extends SpotliveModule {
	/**
	 * Static: the opener sets it before the module starts, and the last value set is used by every
	 * page opened afterwards.
	 */
	public static String uid;

	public HtmlDescModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		setTitle("图文详情");
		WebView webView = new WebView(context);
		currentLayout.addView(webView, params);
		// The uid is appended unchanged, with no URL encoding, so it must already be safe to put
		// in a URL.
		webView.loadUrl(DalratorConfSetting.CurrentHost + "/zapp/cms/h5?uid=" + uid);
	}
}
