package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyResponse;

import org.apache.http.client.methods.HttpPost;

import java.util.List;
import java.util.Map;

/**
 * POSTs the map as url-encoded form fields to the url set by setCurrentUrl, or as a multipart body
 * with the files when there are any. Every HTTP 200 answer goes to onSuccess, error answers too:
 * the callers read the errcode there.
 */
public class UploadFilesAndMapTask extends BaseTask {
	private String currentUrl;
	private Map<String, String> map;
	private List files;

	public UploadFilesAndMapTask(Context context, List files, Map<String, String> map) {
		super(context);
		this.files = files;
		this.map = map;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		HttpPost post = new HttpPost(currentUrl);
		post.setEntity(makeUploadEntity(map, files));
		return post;
	}

	@Override
	protected boolean isSuccess(AyResponse response) {
		return response.isStaus();
	}
}
