/*
 * Builds an HTTP POST whose body is a JSON object, for BaseTask to send, and turns the raw answer
 * into what the caller asked for. setRequestUrl must run before the task executes, because
 * makeRequest reads the url, the body and the headers only then. The RequestListener form parses
 * every answer into a DGoodsResponseResult. The module ResponseListener form stores the answer in
 * response and hands back the task itself, so the caller reads it through checkSuccessResult.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.ui.module.suyun.order.DGoodsResponseResult;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * POSTs a JSON object as the request body; a null body sends an empty POST.
 */
public class Task_Body_JsonEntity extends BaseTask implements Task {
	private String requestUrl;
	private JSONObject body;
	/**
	 * The last raw answer, from a success or a failure alike; it stays null until an answer
	 * arrives.
	 */
	private String response;
	private Map<String, String> customHeaders;

	public Task_Body_JsonEntity(Context context) {
		super(context);
	}

	public void setRequestUrl(String requestUrl, JSONObject body) {
		this.requestUrl = requestUrl;
		this.body = body;
	}

	/**
	 * Headers sent with the request besides the app's own.
	 */
	public void setCustomHeader(Map<String, String> headers) {
		customHeaders = headers;
	}

	/**
	 * The answer, read as a DGoodsResponseResult, goes to the listener; a request that fails
	 * gives it null.
	 */
	public void setResponseListener(final RequestListener listener) {
		// Both outcomes take the same path, so a failed answer is also parsed by getResult, and
		// the listener cannot tell the two apart except by that result.
		listener.context = context;
		setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				listener.onResponse(DGoodsResponseResult.getResult(response));
			}

			@Override
			public void onFailed(String failedResponse) {
				listener.onResponse(DGoodsResponseResult.getResult(failedResponse));
			}
		});
	}

	/**
	 * The listener gets this task back, whose checkSuccessResult() reads the answer.
	 */
	public void setResponseListener(final com.dalrator.sdk.ui.module.task.ResponseListener listener) {
		setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String answer) {
				// The answer is stored before the listener is called, so a checkSuccessResult made
				// inside the callback already sees it.
				response = answer;
				listener.onResponseSuccess(Task_Body_JsonEntity.this);
			}

			public void onFailed(String answer) {
				response = answer;
				listener.onResponseFaild(Task_Body_JsonEntity.this);
			}
		});
	}

	/**
	 * The answer as a JSON object, null when it is none.
	 */
	public Object checkSuccessResult() {
		try {
			return new JSONObject(response);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		HttpPost post = new HttpPost(requestUrl);
		// Without a body no entity is set, so the POST goes out empty.
		if (body != null)
			post.setEntity(makeJsonEntity(body.toString()));
		// setHeader overwrites any header of the same name already on this request.
		if (customHeaders != null)
			for (Map.Entry<String, String> header : customHeaders.entrySet())
				post.setHeader(header.getKey(), header.getValue());
		return post;
	}
}
