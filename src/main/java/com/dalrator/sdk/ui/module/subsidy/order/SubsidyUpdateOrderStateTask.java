/*
 * Collects the change into one JSON body. The constructor fills the operation, the order and the
 * optional fields, and setNotice may add a notice. The body is attached to the request only when
 * the request is made.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes an order's state on the server (CR_yangche_Update_Order_state): operation "cancel",
 * "service" (done), "discard", or "shipmentStep" with the new shipping state, the route's step
 * and whether the goods are on their way ("yes"/"no"). A notice is added to the order's history.
 * A state below 0 and null step or flag are not sent. Every HTTP 200 answer goes to onSuccess,
 * error answers too: the callers read the error there.
 */
public class SubsidyUpdateOrderStateTask extends Task_Body_JsonEntity {
	/**
	 * Shared by the constructor, setNotice and makeRequest, so everything put here before the task
	 * runs is sent.
	 */
	private final JSONObject json = new JSONObject();

	public SubsidyUpdateOrderStateTask(Context context, String operation, String orderSerialNumber,
			int state, String pathStep, String inTransit) {
		super(context);
		try {
			json.put("operation", operation);
			json.put("order", orderSerialNumber);
			if (state >= 0)
				json.put("state", state);
			if (pathStep != null)
				json.put("pathStep", pathStep);
			if (inTransit != null)
				json.put("inTransit", inTransit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call this before the task runs, so the notice is in the body that makeRequest attaches.
	 */
	public void setNotice(String notice) {
		try {
			json.put("notice", notice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isSuccess(AyResponse response) {
		return response.isStaus();
	}

	@Override
	protected HttpPost makeRequest(String... params) {
		// The URL and body are set here, at request time, rather than in the constructor, so that
		// a notice added after construction is still sent.
		setRequestUrl(DalratorConfSetting.CR_yangche_Update_Order_state, json);
		return super.makeRequest(params);
	}
}
