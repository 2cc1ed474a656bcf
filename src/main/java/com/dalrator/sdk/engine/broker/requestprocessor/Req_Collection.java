/*
 * Keeps an optional JSON body and, when asked, puts the common headers and that body on an
 * HttpPost.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

/**
 * Reads (body null) or writes the logged-in user's collections; a write sends the caller's JSON
 * text as the body.
 */
public class Req_Collection {
	private String body;

	public Req_Collection(String body) {
		this.body = body;
	}

	public void processHttpParams(HttpPost request, Long id) {
		BaseTask.addHeaders(request);
		// When body is null the POST goes out with headers only; the id argument is never used.
		if (body != null)
			request.setEntity(BaseTask.makeJsonEntity(body));
	}
}
