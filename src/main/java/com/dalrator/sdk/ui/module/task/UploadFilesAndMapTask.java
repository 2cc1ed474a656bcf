/*
 * Sends a map of form fields, with optional files, as one POST through BaseTask. The target is
 * CR_Subsidy_Upload_File unless setCurrentUrl changes it before execute. Three listener shapes
 * adapt BaseTask's success and failure callbacks: one that hears only success, a start and finish
 * pair whose onStart fires from execute, and one that also reports failure. isSuccess decides from
 * the response's status flag which answers take the success path.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;

import org.apache.http.client.methods.HttpPost;

import java.util.List;
import java.util.Map;

/**
 * POSTs the map as url-encoded form fields to the url set by setCurrentUrl, by default the upload
 * of CR_Subsidy_Upload_File, or as a multipart body with the files when there are any. Every HTTP 200 answer goes to onSuccess, error answers too:
 * the callers read the errcode there.
 */
public class UploadFilesAndMapTask extends BaseTask {
	private String currentUrl = DalratorConfSetting.CR_Subsidy_Upload_File;
	private Map<String, String> map;
	/**
	 * An untyped list, passed as it is to makeUploadEntity together with the map.
	 */
	private List files;
	private UploadResultListener uploadResultListener;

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
		// Success follows the status flag of the parsed response.
		return response.isStaus();
	}

	@Override
	public void execute(String... params) {
		// onStart runs on the calling thread before the request starts, and only when a start and
		// finish listener was set.
		if (uploadResultListener != null)
			uploadResultListener.onStart();
		super.execute(params);
	}

	/**
	 * onSuccess gets the server's answer; a failed upload is not reported.
	 */
	public void setUploadListener(final UploadListener listener) {
		setResponseListener(new ResponseListener() {
			public void onSuccess(String response) {
				listener.onSuccess(response);
			}

			// Failures are dropped here, so after a failed upload neither an UploadListener nor an
			// UploadResultListener hears anything, and onFinish never comes.
			public void onFailed(String failedResponse) {
			}
		});
	}

	/**
	 * onStart as the upload begins, onFinish with the server's answer.
	 */
	public void setUploadListener(final UploadResultListener listener) {
		// Kept in a field so that execute can call onStart; the finish side goes through the
		// success-only adapter below.
		uploadResultListener = listener;
		setUploadListener(new UploadListener() {
			public void onSuccess(String result) {
				listener.onFinish(result);
			}
		});
	}

	/**
	 * onSuccess gets the server's answer, onFailed tells that it could not be reached.
	 */
	public void setUploadListener(final SubsidyUploadListener listener) {
		setResponseListener(new ResponseListener() {
			public void onSuccess(String response) {
				listener.onSuccess(response);
			}

			public void onFailed(String failedResponse) {
				listener.onFailed();
			}
		});
	}

	public interface SubsidyUploadListener {
		void onSuccess(String result);

		void onFailed();
	}

	public interface UploadListener {
		void onSuccess(String result);
	}

	public interface UploadResultListener {
		void onStart();

		void onFinish(String result);
	}
}
