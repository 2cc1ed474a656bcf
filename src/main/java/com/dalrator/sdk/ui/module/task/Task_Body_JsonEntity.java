package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * POSTs a JSON object as the request body; a null body sends an empty POST.
 */
public class Task_Body_JsonEntity extends BaseTask {
	private String requestUrl;
	private JSONObject body;

	public Task_Body_JsonEntity(Context context) {
		super(context);
	}

	public void setRequestUrl(String requestUrl, JSONObject body) {
		this.requestUrl = requestUrl;
		this.body = body;
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		HttpPost post = new HttpPost(requestUrl);
		if (body != null)
			post.setEntity(makeJsonEntity(body.toString()));
		return post;
	}
}
