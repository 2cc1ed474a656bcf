/*
 * Builds the about screen: the app logo, a fixed bold text block and a title from a string
 * resource, with a share button on the right for certain apps. setAndStart fixes the logo resource
 * name and text first, then inflates the layout into the module's container and fills its views. A
 * separate method requests a token from a configured URL, decodes the JSON reply and hands the
 * encoded token to connect.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.beans.BasicResult;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.ResponseListener;
import com.dalrator.sdk.ui.module.task.Task;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.TextView_Login;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutDalratorModule extends SpotliveModule {

	public AboutDalratorModule(Context context) {
		super(context);
	}

	private ImageView currentAppImg;
	private TextView_Login txt_about;
	private String currentLogoIdRes;
	private String show = "";
	private RelativeLayout layout;

	private void initLogoAndContext() {
		currentLogoIdRes = "R.drawable.logo_in_about";
		// The logo is stored as a resource name and resolved through ResourceLookup in
		// setAndStart. The replace call strips any "$" characters from the first part of the text.
		show = "Compilation 示例应用 V3.5.0".replace("$", "")
				+ "\n示例应用\nPower by Examplesoft";
	}

	/**
	 * The share button is added only for the app variants checked here.
	 */
	private boolean canShare() {
		return CurrentApp.currentAppIsWuliushijie()
				|| CurrentApp.currentAppIsChihuo()
				|| CurrentApp.currentAppIsChihuo_booth()||CurrentApp.cAisZizhuan();
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		initLogoAndContext();
		if (canShare()) {
			editRightBtn2Share();
		}
		layout = (RelativeLayout) View.inflate(context, ResourceLookup.getResId("R.layout.com_bjrn_spotlive_foundation_activity_about"), null);
		currentAppImg = (ImageView) findViewById(layout, ResourceLookup.getResId("R.id.current_app_logo"));
		txt_about = (TextView_Login) findViewById(layout, ResourceLookup.getResId("R.id.txt_about"));
		// The layout must be added before its views are filled, since findViewById already ran on
		// the inflated layout and currentLayout and params come from SpotliveModule.
		currentLayout.addView(layout, params);
		setTitle(MousekeTools.getTextFromResId(context,
				ResourceLookup.getResId("R.string._about_us_")));
		currentAppImg.setImageResource(ResourceLookup
				.getResId(currentLogoIdRes));
		txt_about.setTextColor(ThemeColors.mediumGray);
		txt_about.getPaint().setFakeBoldText(true); // 加粗。
		// When map_state is 0, a trailing period is appended to the shown text. Because
		// setAndStart rebuilds show first, the period is added only once per call.
		if (DalratorConfSetting.map_state == 0) {
			show += ".";
		}
		txt_about.setText(show);
	}

	/**
	 * Queues a request to CR_rongyun_token with executeFirst under this module's taskTag.
	 */
	private void getRongyunToken() {
		Task_Body_JsonEntity taskbody = new Task_Body_JsonEntity(context);
		taskbody.setRequestUrl(DalratorConfSetting.CR_rongyun_token, null);
		taskbody.setResponseListener(new ResponseListener() {

			@Override
			public void onResponseSuccess(Task context) {
				// A successful reply must hold a result object with a "token_num" string. That
				// value is encoded before it reaches connect, and a JSON error only prints its
				// stack trace.
				try {
					BasicResult basic = new BasicResult(
							(JSONObject) ((Task_Body_JsonEntity) context)
									.checkSuccessResult());
					JSONObject token = (JSONObject) basic.getResult();
					String tokenNum = MousekeTools.encodeParam(token
							.getString("token_num"));
					connect(tokenNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseFaild(Task context) {

			}
		});
		taskbody.executeFirst(taskTag);
	}

	final void connect(String token) {
		// No-op.
	}

}
