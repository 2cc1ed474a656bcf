/*
 * Builds a request whose body names the order by its serial number and hands the raw answer to a
 * GetOrderStateListener. That listener has to be set with setGetOrderStateListener before the task
 * runs.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an order's states from the server: {"paymentStatus":..,"dealStatus":..,"followStatus":..,
 * "shippingStatus":..,"serviceStatus":..}.
 */
public class SubsidyGetOrderStateTask extends Task_Body_JsonEntity {

	public interface GetOrderStateListener {
		void onSuccess(String response);

		void onFailed();
	}

	public SubsidyGetOrderStateTask(Context context, String orderSerialNumber) {
		super(context);
		JSONObject json = new JSONObject();
		try {
			json.put("order", orderSerialNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setRequestUrl(DalratorConfSetting.CR_yangche_Order_state, json);
	}

	public void setGetOrderStateListener(final GetOrderStateListener listener) {
		setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				listener.onSuccess(response);
			}

			@Override
			public void onFailed(String failedResponse) {
				// The failure text is dropped, so the listener only learns that the request
				// failed.
				listener.onFailed();
			}
		});
	}
}
