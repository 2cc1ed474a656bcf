/*
 * Carries one prepared HttpPost to BaseTask.sendRequest on whatever thread runs it, then hands the
 * result to the listener through a Handler on the main looper. When a dialog is wanted, it is
 * shown through the same handler before the request is sent. Subclasses change only isSuccess to
 * decide which answers count as success.
 */
package com.dalrator.sdk.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;

/**
 * Sends a prepared request when run on the ThreadEngine and tells the listener on the main thread.
 * No dialog is shown unless hideDialog(false) was called. An answer with an errcode goes to
 * onFailed with the whole body.
 */
public class AyRunnable implements Runnable {
	protected Context context;
	private HttpPost httpPost;
	private boolean hideDialog = true;
	private ProgressDialog progressDialog;
	private BaseTask.ResponseListener responseListener;
	/**
	 * Bound to the main looper so the posts run on the UI thread, whichever worker runs this.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AyRunnable(Context context, HttpPost httpPost) {
		this.context = context;
		this.httpPost = httpPost;
	}

	public void hideDialog(boolean hide) {
		hideDialog = hide;
	}

	public void setResponseListener(BaseTask.ResponseListener responseListener) {
		this.responseListener = responseListener;
	}

	/**
	 * Which answers go to onSuccess.
	 */
	protected boolean isSuccess(AyResponse response) {
		return response.getResultCode() == 0;
	}

	@Override
	public void run() {
		if (!hideDialog) {
			// Posted rather than shown directly, since run is on a worker thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					progressDialog = BaseTask.showProgressDialog(context);
				}
			});
		}
		// Blocks this worker until the answer comes.
		final AyResponse response = BaseTask.sendRequest(httpPost, context);
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Runs after the show post above, as both go to the same looper in order, so
				// progressDialog is set when a dialog was asked for; with no dialog it is passed
				// null.
				BaseTask.dismissProgressDialog(progressDialog);
				// The dialog still closes when there is no listener.
				if (responseListener == null)
					return;
				if (isSuccess(response))
					responseListener.onSuccess(response.getContent());
				else
					responseListener.onFailed(response.getContent());
			}
		});
	}
}
