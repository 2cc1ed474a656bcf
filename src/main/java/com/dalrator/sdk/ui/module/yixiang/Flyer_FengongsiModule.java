/*
 * Shows a flyer page for an item taken from the transaction, with a web view and a bottom bar. The
 * join and up buttons get identical handlers, which read the item's subtitle as JSON. If it has
 * callingTelephoneNumber, a call dialog opens for that number; if it has buyPermissions, the next
 * screen opens. A subtitle that is not JSON, or that has neither key, makes the click do nothing.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.yixiang.base.BaseFlyerModule;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * subtitle 可以是电话 {"callingTelephoneNumber":...}，
 * 也可以是购买标记 {"buyPermissions":...}
 */
public class Flyer_FengongsiModule extends BaseFlyerModule {

	public Flyer_FengongsiModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// item must be set before the two click setups, because they read its subtitle when wiring
		// the listeners.
		item = MousekeTools.getItemWithTransaction(transaction);

		showWebView();
		showBtmLayout();
		setJoinClick(item);
		setUpClick(item);
	}

	/**
	 * subtitle 为电话时弹出拨号对话框，为购买标记时打开购买界面
	 */
	private void setJoinClick(final Item item) {
		// The subtitle is read once here, so the listener keeps this value even if the item
		// changes later.
		final String subtitle = item.getSubtitle();
		join.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MousekeTools.isJsonString(subtitle)) {
					try {
						JSONObject sub_json = new JSONObject(subtitle);
						// When both keys are present, the phone number wins and the purchase
						// screen is not opened.
						if (sub_json.has("callingTelephoneNumber")) {
							String phone = sub_json
									.getString("callingTelephoneNumber");
							AyDialog.showCallPhoneDialog(context, phone);
							return;
						} else if (sub_json.has("buyPermissions")) {
							MousekeTools.displayNextUi(
									transaction.getTransactionId(),
									transaction.getParentId(), 10138, "", null,
									SpotLiveEngine.userInfo, context);
						}
					} catch (JSONException e) {
						// Text that isMousekeTools.isJsonString accepts but JSONObject cannot
						// parse is only logged, and nothing opens.
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * subtitle 为电话时弹出拨号对话框，为购买标记时打开购买界面
	 */
	private void setUpClick(final Item item) {
		// Behaves exactly like setJoinClick, for the up button.
		final String subtitle = item.getSubtitle();
		up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MousekeTools.isJsonString(subtitle)) {
					try {
						JSONObject sub_json = new JSONObject(subtitle);
						if (sub_json.has("callingTelephoneNumber")) {
							String phone = sub_json
									.getString("callingTelephoneNumber");
							AyDialog.showCallPhoneDialog(context, phone);
							return;
						} else if (sub_json.has("buyPermissions")) {
							MousekeTools.displayNextUi(
									transaction.getTransactionId(),
									transaction.getParentId(), 10138, "", null,
									SpotLiveEngine.userInfo, context);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
