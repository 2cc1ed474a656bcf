/*
 * Builds an SMS-share form in the module's container and posts the entered data to the server as
 * JSON, but only once both phone numbers pass CheckPhoneNO.usingPatternRegex; it then closes the
 * activity. setAndStart sets the title and calls initEmailLayout, which inflates the SMS layout,
 * binds the fields and wires the send button. A click hands the recipient, own phone and name to
 * sendSms. createSms builds the payload, which goes through MousekeTools.saveJson to sendToServer.
 */
package com.dalrator.sdk.tools.ayshare.ItemsModule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.CheckPhoneNO;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AySMSModule extends SpotliveModule
{

	LinearLayout smsLayout;
	EditText shoujianren, myName, myPhone, shareInfo;
	AyButton send;

	public AySMSModule(Context context)
	{
		super(context);
	}

	private void initEmailLayout()
	{
		smsLayout = (LinearLayout) View.inflate(context, ResourceLookup
				.getIdByName("R.layout.ayshare_sms_layout"), null);
		currentLayout.addView(smsLayout, params);
		shoujianren = (EditText) smsLayout.findViewById(ResourceLookup
				.getIdByName("R.id.ayshare_sms_shoujianren_edit"));
		myName = (EditText) smsLayout.findViewById(ResourceLookup
				.getIdByName("R.id.ayshare_sms_myname_edit"));
		myPhone = (EditText) smsLayout.findViewById(ResourceLookup
				.getIdByName("R.id.ayshare_sms_myphone_edit"));
		shareInfo = (EditText) smsLayout.findViewById(ResourceLookup
				.getIdByName("R.id.ayshare_sms_shareinfo_edit"));
		shareInfo.setText(DalratorConfSetting.CR_DownLoad_Zaap_URL);
		shareInfo.setFocusable(false);
		send = (AyButton) smsLayout.findViewById(ResourceLookup
				.getIdByName("R.id.ayshare_sms_send_btn"));
		send.setText(MousekeTools.getTextFromResId(context, ResourceLookup
				.getIdByName("R.string.ayshare_sms_send")));
		send.setSpecialBtnByTitleLayoutColor(context, ThemeColors.cornflowerBlue,
				ThemeColors.lightGray, ThemeColors.white);
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The second argument is the sender's own number from myPhone, matching the
				// formPhone parameter.
				sendSms(shoujianren.getText().toString(), myPhone.getText()
						.toString(), myName.getText().toString(), context);
			}
		});

	}

	/**
	 * Both numbers must match the pattern; if either fails, nothing is sent, a short toast asks
	 * for a valid number, and the form stays open. On success c is cast to Activity and finished,
	 * so c must be an Activity or the cast throws ClassCastException.
	 */
	final void sendSms(String toPhone, String formPhone, String name,Context c)
	{
		if (CheckPhoneNO.usingPatternRegex(toPhone)
				&& CheckPhoneNO.usingPatternRegex(formPhone))
        {
            AyLog.d("分享", "sendMsg");
            MousekeTools.sendToServer(MousekeTools.saveJson(createSms(toPhone,
                    formPhone, name), 8));
            ((Activity) c).finish();
        }
        else
        {
            Toast.makeText(c, "请输入合法的电话号码", Toast.LENGTH_SHORT).show();
        }

	}

	/**
	 * Same array shape as the email payload, with fromPhone, name and toPhone in "data" and
	 * "formname" set to "sms". A JSONException during the puts makes the returned string "[]".
	 */
	public static String createSms(String toPhone, String fromPhone, String name)
	{
		JSONArray jsonArray = new JSONArray();
		JSONObject senObj = new JSONObject();
		JSONObject dataObj = new JSONObject();
		try
		{
			dataObj.put("fromPhone", fromPhone);
			dataObj.put("name", name);
			dataObj.put("toPhone", toPhone);
			dataObj.put("latitude", SpotLiveEngine.instance.readLastKnownLocation()
					.getLatitude());
			dataObj.put("longitude", SpotLiveEngine.instance.readLastKnownLocation()
					.getLongitude());
			senObj.put("data", dataObj);
			senObj.put("formname", "sms");
			jsonArray.put(senObj);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	@Override
	public void setAndStart(AyTransaction transaction)
	{
		setTitle(context.getResources().getString(ResourceLookup
				.getIdByName("R.string.ayshare_sms_title")));
		initEmailLayout();
	}
}
