/*
 * Payment-result screen. It inflates the layout and keeps its three text views, then sends an
 * update message; the handler-run updateChildUiByHandler fills them from the transmitted JSON.
 * initMainLayout must run first because the update writes into those fields. The confirm button
 * finishes the current activity.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.Transmit;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class M_Zizhuan_PayCallBack extends SpotliveModule {

	/**
	 * Keys read from the transmitted JSON; each one is optional.
	 */
	public static final String key_total = "key_total";
	public static final String key_time = "key_time";
	public static final String key_desc = "key_desc";

	public M_Zizhuan_PayCallBack(Context context) {
		super(context);
	}

	private TextView total;
	private TextView time;
	private TextView desc;

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		initMainLayout();
		sentUpdateMainUiMessage();
	}

	@Override
	protected void updateChildUiByHandler() {
		super.updateChildUiByHandler();
		getTranObjAndInit();
	}

	/**
	 * A missing key leaves that view's text as the layout set it. A JSONException stops at the
	 * failing key, so values set before it stay shown.
	 */
	private void getTranObjAndInit() {
		Object obj = getObject();
		if (obj != null) {
			Transmit transmit = (Transmit) obj;
			String jsonStr;
			if (transmit == null || (jsonStr = transmit.jsonString) == null)
				return;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonStr);
				if (jsonObject.has(key_total)) {
					// The total is shown as the RMB sign, a tab, and then the raw string with no
					// number formatting.
					String string = ShoppingPeople.RMB + "\t" + jsonObject.getString(key_total);
					total.setText(string);
				}
				if (jsonObject.has(key_time)) {
					String timeStr = jsonObject.getString(key_time);
					// key_time is converted with getDateFromTime before it is shown.
					time.setText(MousekeTools.getDateFromTime(timeStr));
				}
				if (jsonObject.has(key_desc)) {
					desc.setText(jsonObject.getString(key_desc));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void initMainLayout() {
		LinearLayout mainRL = (LinearLayout) View.inflate(context, ResourceLookup.getResourceId("R.layout.zizhuan_callback"), null);
		currentLayout.addView(mainRL, params);
		total = (TextView) findViewById(mainRL, ResourceLookup.getResourceId("R.id.zizhuan_callback_total"));
		time = (TextView) findViewById(mainRL, ResourceLookup.getResourceId("R.id.zizhuan_callback_date"));
		desc = (TextView) findViewById(mainRL, ResourceLookup.getResourceId("R.id.zizhuan_callback_desc"));

		AyButton ayButton = (AyButton) findViewById(mainRL, ResourceLookup.getResourceId("R.id.zizhuan_callback_ok"));
		// The tabs spread the two characters of the label apart.
		ayButton.setText("确\t\t认");
		ayButton.setSpecialBtn(context, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);
		ayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHolder.finishCurrent();
			}
		});
	}
}
