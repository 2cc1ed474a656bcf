/*
 * Dialog click callback that closes the payment activity it was given and then broadcasts the
 * stored JSON data through the shared ListenerManager.
 */
package com.dalrator.apps.main;

import com.dalrator.sdk.broadcast.ListenerManager;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONObject;

class PayDialogListener implements AyDialog.AyDialogListener {
	final BaseWXPayEntryActivity payActivity;
	final JSONObject broadcastData;

	PayDialogListener(final BaseWXPayEntryActivity payActivity, final JSONObject broadcastData) {
		this.payActivity = payActivity;
		this.broadcastData = broadcastData;
	}

	@Override
	public void afterClick() {
		// finish() only asks the activity to close, so the broadcast below still runs in this
		// call.
		this.payActivity.finish();
		ListenerManager.getInstance().sendBroadCast(this.broadcastData);
	}
}
