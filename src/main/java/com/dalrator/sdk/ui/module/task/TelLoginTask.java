/*
 * Runs a phone login. It builds the JSON request from the constructor fields and from setUserName,
 * which must come before execute, and sends it through Task_Body_JsonEntity. On success it saves
 * the token and the user, then passes the result to up to three optional callbacks. Any failure
 * shows a toast and reports loginUnSuccess; this includes an answer that arrived as a success but
 * lacks a token or a user.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone login through CR_Login_With_SmsOrPsd. Without an SMS code it is a password login; with
 * one, the server registers the number with the password (and the user name), or sets the new
 * password of a number that is already registered.
 * Request: {"loginId":..,"password":..,"smsCode":..,"username":..}; answer:
 * {"token":..,"isNewUser":0|1,"user":{...}} or {"errcode":N,"message":..}.
 */
public class TelLoginTask {
	private String loginId;
	private String psd;
	private String smsCode;
	private String userName;
	private Context context;
	private GetUserInfoInterface getUserInfoInterface;
	private LoginInterface loginInterface;
	private SpotliveModule.ClearSmsLoginUiListener clearListener;

	/**
	 * Password login; a context that is a LoginInterface is told the result.
	 */
	public TelLoginTask(String loginId, String psd, Context context, GetUserInfoInterface getUserInfoInterface) {
		this.loginId = loginId;
		this.psd = psd;
		this.context = context;
		this.getUserInfoInterface = getUserInfoInterface;
		if (context instanceof LoginInterface) {
			this.loginInterface = (LoginInterface) context;
		}
	}

	public TelLoginTask(String loginId, String psd, String smsCode, Context context, GetUserInfoInterface getUserInfoInterface,
			LoginInterface loginInterface, SpotliveModule.ClearSmsLoginUiListener clearListener) {
		this.loginId = loginId;
		this.psd = psd;
		this.smsCode = smsCode;
		this.context = context;
		this.getUserInfoInterface = getUserInfoInterface;
		this.loginInterface = loginInterface;
		this.clearListener = clearListener;
	}

	/**
	 * The nickname of a new account.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void execute() {
		JSONObject body = new JSONObject();
		try {
			// org.json's put drops the key when it is given null, so a null loginId or password is
			// left out of the request rather than sent as null.
			body.put("loginId", loginId);
			body.put("password", psd);
			// A password login sends no smsCode key at all.
			if (smsCode != null) {
				body.put("smsCode", smsCode);
			}
			if (userName != null) {
				body.put("username", userName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(false);
		entity.setRequestUrl(DalratorConfSetting.CR_Login_With_SmsOrPsd, body);
		entity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject answer = new JSONObject(response);
					// getJSONObject and getString throw when user or token is missing, so an error
					// answer such as {"errcode":N,"message":..} that still came in as a success
					// ends in the catch below and is handled as a failed login.
					String userInfoStr = answer.getJSONObject("user").toString();
					DalratorLoginAdapter.saveLogin(answer.getString("token"), userInfoStr);
					// A new account goes on to its profile page, so only the page is told; a
					// login or a new password ends the login.
					boolean isNewUser = answer.optInt("isNewUser", 0) == 1;
					// The SMS login UI is cleared before the others are told, for new and existing
					// users alike.
					if (clearListener != null) {
						clearListener.clear();
					}
					if (getUserInfoInterface != null) {
						getUserInfoInterface.afterGetUserInfo(userInfoStr);
					}
					// isNewUser is read with optInt and a default of 0, so an answer without the
					// flag counts as an existing user and ends the login.
					if (!isNewUser && loginInterface != null) {
						loginInterface.loginSuccess();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loginFailed(response);
				}
			}

			@Override
			public void onFailed(String failedResponse) {
				loginFailed(failedResponse);
			}
		});
		entity.execute();
	}

	private void loginFailed(String response) {
		// The server's own message is shown when the answer carries an error. Otherwise a generic
		// failure text is shown, which also covers an answer that is not JSON at all.
		if (AyResponseTool.hasError(response)) {
			MousekeTools.showToast(AyResponseTool.getErrorMessage(response), context);
		} else {
			MousekeTools.showToast("登录失败", context);
		}
		if (loginInterface != null) {
			loginInterface.loginUnSuccess();
		}
	}
}
