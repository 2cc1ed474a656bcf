/*
 * A WebViewClient that replaces failed loads with an inline notice and reports loads that finish
 * cleanly. The loadFailed flag ties the three callbacks together: an error sets it, the start of a
 * real page clears it, and onPageFinished reports only while it is clear.
 */
package com.dalrator.sdk.helpers;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a short "no network" page in place of the browser's error page when a page cannot be
 * loaded. The listener, when given, is told each time a page has loaded without error.
 */
public class NoNetWebViewClient extends WebViewClient {
	private static final String noNetPage = "<html><body><p style=\"text-align:center;margin-top:40px\">"
			+ "网络不可用，请检查网络设置</p></body></html>";
	private LoadWebViewListener listener;
	/**
	 * This must survive the notice page's own start and finish, so that a failure is never
	 * reported as a success.
	 */
	private boolean loadFailed = false;

	public NoNetWebViewClient() {
	}

	public NoNetWebViewClient(LoadWebViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The no-network page itself loads as about:blank and keeps the failure.
		if (!"about:blank".equals(url))
			loadFailed = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loadFailed = true;
		// Loading the notice fires onPageStarted and onPageFinished again; because the flag is
		// still set, the listener stays silent.
		view.loadDataWithBaseURL(null, noNetPage, "text/html", "utf-8", null);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (listener != null && !loadFailed)
			listener.loadSuccess();
	}

	public interface LoadWebViewListener {
		void loadSuccess();
	}
}
