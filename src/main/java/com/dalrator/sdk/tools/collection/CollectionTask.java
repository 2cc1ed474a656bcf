/*
 * Wraps a request built elsewhere in a BaseTask: makeRequest returns the stored HttpPost and
 * ignores the params passed to it.
 */
package com.dalrator.sdk.tools.collection;

import android.content.Context;

import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

/**
 * Sends a collection request that the caller has already built with Req_Collection.
 */
public class CollectionTask extends BaseTask {
	private HttpPost httpPost;

	public CollectionTask(Context context, HttpPost httpPost) {
		super(context);
		this.httpPost = httpPost;
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		return httpPost;
	}
}
