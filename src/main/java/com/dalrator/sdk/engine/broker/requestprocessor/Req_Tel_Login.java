/*
 * Builds the SMS-code request: the common headers plus a JSON body that holds only the phone
 * number.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.ui.module.task.BaseTask;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for an SMS code for a phone number: body {"phone":"<phone>"}.
 */
public class Req_Tel_Login {
	private String phone;

	public Req_Tel_Login(String phone) {
		this.phone = phone;
	}

	public void processHttpParams(HttpPost request, Long id) {
		BaseTask.addHeaders(request);
		JSONObject body = new JSONObject();
		try {
			// If phone is null, org.json removes the key, so the body sent is {}.
			body.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request.setEntity(BaseTask.makeJsonEntity(body.toString()));
	}
}
