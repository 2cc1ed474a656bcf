/*
 * Wraps the collection read and write endpoints. Each public call first checks
 * DalratorLoginAdapter.hasLogin(), builds an HttpPost to a read or write URL from
 * DalratorConfSetting, lets Req_Collection fill in its parameters and hands the request to a
 * background runner. The runner's result is relayed to a CollectionResultListener. The hideDialog
 * value is copied into the runner by the second getResponse and by sendRequest, so it must be set
 * before those calls to take effect.
 */
package com.dalrator.sdk.tools.collection;

import android.content.Context;
import android.os.Handler;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Collection;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.AyRunnable;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.view.AyDialog;

import org.apache.http.client.methods.HttpPost;

public class CollectionOperator {

	/**
	 * Copied into each CollectionTask or AyRunnable when it is built; changing it later does not
	 * affect requests already created.
	 */
	private boolean hideDialog = false;

	public interface CollectionResultListener {
		void onSuccess(String result);

		void onFailed(String result);
	}

	Context context;

	public CollectionOperator(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns silently when not logged in, and forwards callbacks exactly as AyRunnable delivers
	 * them, with no hop to the main thread.
	 */
	public void getResponse(Context context, final CollectionResultListener l) {
		if (!DalratorLoginAdapter.hasLogin())
			return;

		HttpPost httpPost_collection = new HttpPost(DalratorConfSetting.CR_collection_read_value);
		new Req_Collection(null).processHttpParams(httpPost_collection, null);
		AyRunnable runnable = new AyRunnable(context, httpPost_collection);
		runnable.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String result) {
				l.onSuccess(result);
			}

			@Override
			public void onFailed(String result) {
				l.onFailed(result);
			}
		});
		ThreadEngine.getTe().postRunnable(runnable);
	}

	/**
	 * The id is not put into the request parameters; it goes to executeFirst, while Req_Collection
	 * gets null just as in the other read.
	 */
	public void getResponse(Context context, String id, final CollectionResultListener l) {
		if (!DalratorLoginAdapter.hasLogin()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请先登录");
			return;
		}

		final HttpPost httpPost_collection = new HttpPost(DalratorConfSetting.CR_collection_read_value);
		new Req_Collection(null).processHttpParams(httpPost_collection, null);
		CollectionTask ct = new CollectionTask(context, httpPost_collection);
		ct.hideDialog(hideDialog);

		ct.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String result) {
				l.onSuccess(result);
			}

			@Override
			public void onFailed(String result) {
				l.onFailed(result);
			}
		});
		ct.executeFirst(id);
	}

	public void hideDialog(boolean b) {
		hideDialog = b;

	}

	/**
	 * Uses the context given to the constructor rather than a per-call one, and passes id to
	 * Req_Collection so the write names the item.
	 */
	public void sendRequest(String id, final String style, final CollectionResultListener l) {
		if (!DalratorLoginAdapter.hasLogin()) {
			AyDialog.showSimpleMsgOnlyOk(context, "请先登录");
			return;
		}
		HttpPost httpPost_sendPassword = new HttpPost(DalratorConfSetting.CR_collection_write_value);
		new Req_Collection(id).processHttpParams(httpPost_sendPassword, null);
		AyRunnable runnable = new AyRunnable(context, httpPost_sendPassword);
		runnable.hideDialog(hideDialog);

		runnable.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onFailed(final String result) {
				// Both outcomes are re-posted to the main looper so l can touch views; when l is
				// null the result is dropped.
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (l != null)
							l.onFailed(result);
					}
				});
			}

			@Override
			public void onSuccess(final String result) {
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (l != null)
							l.onSuccess(result);
					}
				});
			}
		});
		ThreadEngine.getTe().postRunnable(runnable);
	}

}
