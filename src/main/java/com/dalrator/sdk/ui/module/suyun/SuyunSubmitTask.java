/*
 * Sends an OrderSubmitItem as JSON text in a form body to the URL given with setRequestUrl. It
 * reports the answer through one of two listeners: a SuyunSubmitSuccessListener gets the raw
 * answer and the sum due, and a RequestListener gets a parsed DGoodsResponseItem. An answer counts
 * as a success only when its status is good and its content holds no error.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.module.suyun.order.DGoodsResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.RequestListener;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Places an order: POSTs it as the form field "requestData" to one of the order endpoints (cash,
 * Alipay, WeChat), whose answer is the new order with its "orderNumber" (and, for WeChat, the
 * "weixinPay" request to hand to WeChat).
 */
public class SuyunSubmitTask extends BaseTask {

	public interface SuyunSubmitSuccessListener {
		/** result: the whole answer; cash: the money left to pay */
		void onSuccess(String result, double cash);

		void onFailed();
	}

	private final OrderSubmitItem orderSubmitItem;
	/**
	 * Has no default; setRequestUrl must run before the task executes, because makeRequest builds
	 * the POST from it.
	 */
	private String requestUrl;

	public SuyunSubmitTask(Context context, OrderSubmitItem orderSubmitItem) {
		super(context);
		this.orderSubmitItem = orderSubmitItem;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public void setSuyunSubmitSuccessListener(final SuyunSubmitSuccessListener listener) {
		setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A successful answer that lacks orderNumber, or that is not a JSON object, is
					// reported as a failure.
					if (json.has("orderNumber")) {
						// A missing totalDue is passed on as 0.
						listener.onSuccess(response, json.optDouble("totalDue", 0));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onFailed();
			}

			@Override
			public void onFailed(String failedResponse) {
				listener.onFailed();
			}
		});
	}

	/**
	 * The listener gets the new order, or null when none was made.
	 */
	public void setResponseListener(final RequestListener listener) {
		setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				listener.onResponse(DGoodsResponseItem.getResponseItem(response));
			}

			@Override
			public void onFailed(String failedResponse) {
				listener.onResponse(null);
			}
		});
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		Map<String, String> map = new HashMap<String, String>();
		// The order is turned into text only now, so changes made to the OrderSubmitItem before
		// the task runs are still sent.
		map.put("requestData", orderSubmitItem.toJsonString());
		HttpPost post = new HttpPost(requestUrl);
		post.setEntity(makeFormEntity(map));
		return post;
	}

	@Override
	protected boolean isSuccess(AyResponse response) {
		return response.isStaus() && !AyResponseTool.hasError(response.getContent());
	}
}
