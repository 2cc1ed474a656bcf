/*
 * Builds a JSON body from the order serial, user id and points, and posts it with
 * Task_Body_JsonEntity from the current activity. The result is reported through the
 * AyTransactionInterface given at construction.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays an order with points: the server is told (CR_Poney_notify) that the user pays the order
 * with them. The transaction returns IDalratorPay.tixing_chenggong when the server took the
 * notice, and the server's answer otherwise.
 */
public class PayForAyTransaction {
	private AyTransactionInterface transactionInterface;

	public PayForAyTransaction(AyTransactionInterface transactionInterface) {
		this.transactionInterface = transactionInterface;
	}

	public void payByPoint(String orderId, String uid, int points, boolean showDialog) {
		JSONObject body = new JSONObject();
		try {
			body.put("orderSerial", orderId);
			body.put("uid", uid);
			body.put("points", points);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(ActivityHolder.getCurrent());
		task.setRequestUrl(DalratorConfSetting.CR_Poney_notify, body);
		// hideDialog takes the opposite of showDialog.
		task.hideDialog(!showDialog);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String response) {
				// Every success response gives the same fixed message, and the response body is
				// not read.
				transactionInterface.onEnd(IDalratorPay.tixing_chenggong, AyRequestState.finished);
			}

			public void onFailed(String response) {
				// The raw failure response goes back as transactionReturn.
				transactionInterface.onEnd(response, AyRequestState.failed);
			}
		});
		task.execute();
	}
}
