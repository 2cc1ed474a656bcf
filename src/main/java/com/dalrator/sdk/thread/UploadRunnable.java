/*
 * Builds the POST for AyRunnable from a url, files and form map, and judges success by the
 * answer's status instead of its result code.
 */
package com.dalrator.sdk.thread;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

import java.util.List;
import java.util.Map;

/**
 * POSTs the map as url-encoded form fields, or as a multipart body with the files when there are
 * any. Every HTTP 200 answer goes to onSuccess, error answers too: the callers read the errcode
 * there.
 */
public class UploadRunnable extends AyRunnable {

	public UploadRunnable(Context context, String url, List files, Map<String, String> map) {
		super(context, makePost(url, files, map));
	}

	/**
	 * Static because it runs inside the super(...) call, before the instance exists.
	 */
	private static HttpPost makePost(String url, List files, Map<String, String> map) {
		HttpPost post = new HttpPost(url);
		post.setEntity(BaseTask.makeUploadEntity(map, files));
		return post;
	}

	@Override
	protected boolean isSuccess(AyResponse response) {
		// isStaus takes the place of the resultCode check in AyRunnable.
		return response.isStaus();
	}
}
