/*
 * Base for callers that want the parsed answer; the default failure handlers show a one-button
 * AyDialog on context.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.ui.view.AyDialog;

/**
 * Gets the answer of a request as the object the task reads from it (null when it could not be
 * read). The two helpers tell the user that the request failed or what the server refused.
 */
public abstract class RequestListener {
	Context context;

	public abstract void onResponse(Object response);

	public void onRequestFailed(String reason) {
		// A null reason shows a fixed fallback message instead.
		AyDialog.showSimpleMsgOnlyOk(context, reason == null ? "请求失败,请稍后再试" : reason);
	}

	public void onResultError(String message) {
		AyDialog.showSimpleMsgOnlyOk(context, message);
	}
}
