/*
 * Web view client whose only override passes page-finished events straight to NoNetWebViewClient
 * unchanged.
 */
package com.dalrator.sdk.helpers;

import android.webkit.WebView;

public class AyWebviewclient extends NoNetWebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

}
