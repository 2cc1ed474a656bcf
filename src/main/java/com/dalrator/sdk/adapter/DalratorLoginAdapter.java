/*
 * Keeps the login in the SpotLiveEngine.userInfo preferences under three keys: the token, the user
 * info JSON and a flag marking that info stale. Login goes through TelLoginTask, and user info and
 * logout go through Task_Body_JsonEntity requests. The static transaction and
 * ayModuleUpdateInterface remember the last module that checked for a login, so that a successful
 * login and clearLogin can call its spotliveOnResume. The readers return null while the
 * preferences are not set yet; the writers expect initMK to have set them.
 */
package com.dalrator.sdk.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.FavoriteProductTool;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMProductManagerModule;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;

import java.util.Map;

/**
 * The login state of the app: the token of the logged-in user and his user info, kept in the
 * engine's preferences so that every screen sees the same login.
 */
public class DalratorLoginAdapter {
	private static final String KEY_TOKEN = "ay_login_token";
	private static final String KEY_USERINFO = "ay_login_userinfo";
	/**
	 * When true, saveUserInfo ignores the stored info and asks the server again; saveLogin and
	 * every successful fetch set it back to false.
	 */
	private static final String KEY_USERINFO_EDITED = "ay_login_userinfo_edited";

	/**
	 * The node and the module that asked for a login last; the module is resumed again once a
	 * login or logout has changed the state.
	 */
	public static AyTransaction transaction;
	public static AyModuleUpdateInterface ayModuleUpdateInterface;

	private static SharedPreferences getPreferences() {
		return SpotLiveEngine.userInfo;
	}

	public static boolean hasLogin() {
		// Login is judged by the token alone; stored user info without a token does not count.
		return getToken() != null;
	}

	/**
	 * The token of the login answer, sent by every request as the header "Aytoken"; null when
	 * nobody is logged in.
	 */
	public static String getToken() {
		SharedPreferences preferences = getPreferences();
		// Before initMK sets the preferences, every reader reports no login instead of failing.
		if (preferences == null) {
			return null;
		}
		return preferences.getString(KEY_TOKEN, null);
	}

	/**
	 * A page of the server in a web view is asked with the app's headers, the user's token
	 * included.
	 */
	public static Map<String, String> getWebViewHeaders() {
		return BaseTask.getHeaders();
	}

	public static String getUserInfoStr() {
		SharedPreferences preferences = getPreferences();
		if (preferences == null) {
			return null;
		}
		return preferences.getString(KEY_USERINFO, null);
	}

	public static UserInfo getUserInfoFromLocal() {
		String userInfoStr = getUserInfoStr();
		if (userInfoStr == null) {
			return null;
		}
		return UserInfo.getUserInfo(userInfoStr);
	}

	/**
	 * Keeps the answer of a login: the token and the user.
	 */
	public static void saveLogin(String token, String userInfoStr) {
		// commit writes synchronously, so the token is in place for a request made right after
		// this call; the stale flag is reset because the info has just come with the login.
		getPreferences().edit().putString(KEY_TOKEN, token).putString(KEY_USERINFO, userInfoStr)
				.putBoolean(KEY_USERINFO_EDITED, false).commit();
		FavoriteTools.setUserName();
	}

	/**
	 * Marks the stored user info as out of date, so that the next saveUserInfo reads it again
	 * from the server.
	 */
	public static void tagEditUserInfo() {
		getPreferences().edit().putBoolean(KEY_USERINFO_EDITED, true).commit();
	}

	/**
	 * Hands the user info to getUserInfoInterface (which may be null). After tagEditUserInfo, or
	 * when none is stored, it is first read from CR_UserInfo_URL and stored.
	 */
	public static void saveUserInfo(Context context, final GetUserInfoInterface getUserInfoInterface) {
		String userInfoStr = getUserInfoStr();
		// Example: with info stored and the flag false, the callback runs at once and no request
		// is made; with no info, or the flag true after tagEditUserInfo, the code falls through to
		// the request.
		if (userInfoStr != null && !getPreferences().getBoolean(KEY_USERINFO_EDITED, false)) {
			if (getUserInfoInterface != null) {
				getUserInfoInterface.afterGetUserInfo(userInfoStr);
			}
			return;
		}
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(true);
		entity.setRequestUrl(DalratorConfSetting.CR_UserInfo_URL, null);
		entity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// The whole response text is stored as the user info and the flag is cleared, so
				// the next saveUserInfo is answered from the preferences.
				getPreferences().edit().putString(KEY_USERINFO, response).putBoolean(KEY_USERINFO_EDITED, false).commit();
				FavoriteTools.setUserName();
				if (getUserInfoInterface != null) {
					getUserInfoInterface.afterGetUserInfo(response);
				}
			}

			// A failed request changes nothing: the stored info and flag stay, and
			// getUserInfoInterface is not called.
			@Override
			public void onFailed(String failedResponse) {
			}
		});
		entity.execute();
	}

	/**
	 * As saveUserInfo, but always read from the server: the user's points change without his
	 * editing anything.
	 */
	public static void getUserInfoInfo(Context context, GetUserInfoInterface getUserInfoInterface) {
		// Setting the flag first is what forces saveUserInfo past its stored-info branch.
		tagEditUserInfo();
		saveUserInfo(context, getUserInfoInterface);
	}

	/**
	 * True when the module must show its login pages. The node and module are kept for the
	 * resume after a login or logout.
	 */
	public static boolean needLogin(AyTransaction transaction, SpotliveModule module, boolean mustLogin) {
		// Both fields are overwritten on every call, even when no login is needed, so they always
		// name the last module that checked.
		DalratorLoginAdapter.transaction = transaction;
		DalratorLoginAdapter.ayModuleUpdateInterface = module;
		// Example: mustLogin false gives false at once; mustLogin true gives true only while no
		// token is stored.
		return mustLogin && !hasLogin();
	}

	public static void showAyLoginForSelf(Context context) {
		LoginUiActivity.needLoginFromLoginActivity(context);
	}

	/**
	 * Password login from the login pages of a module. The device id goes with every request as
	 * the header Aydevkey. On success the module that asked for the login is resumed, so that it
	 * hides its login pages.
	 */
	public static void LoginWithLoginId(Context context, GetUserInfoInterface getUserInfoInterface, String loginId,
			String mac, String psd, final LoginInterface loginInterface, AyTransaction transaction) {
		// Only the transaction is replaced here; the module to resume stays the one needLogin
		// stored last.
		DalratorLoginAdapter.transaction = transaction;
		TelLoginTask task = new TelLoginTask(loginId, psd, null, context, getUserInfoInterface, new LoginInterface() {

			@Override
			public void loginSuccess() {
				if (loginInterface != null) {
					loginInterface.loginSuccess();
				}
				if (ayModuleUpdateInterface != null) {
					// Resuming lets that module check the login state again.
					ayModuleUpdateInterface.spotliveOnResume();
				}
			}

			@Override
			public void loginUnSuccess() {
				if (loginInterface != null) {
					loginInterface.loginUnSuccess();
				}
			}
		}, null);
		task.execute();
	}

	/**
	 * Ends the session on the server (the request still carries the token), then forgets the
	 * login here and resumes the current module, which shows its login pages again if it needs
	 * one.
	 */
	public static void logout(Context context) {
		Task_Body_JsonEntity entity = new Task_Body_JsonEntity(context);
		entity.hideDialog(false);
		entity.setRequestUrl(DalratorConfSetting.CR_Logout_URL, null);
		entity.setResponseListener(new BaseTask.ResponseListener() {

			@Override
			public void onSuccess(String response) {
				// clearLogin runs on success and on failure alike, so the device ends logged out
				// even when the server can't be reached.
				clearLogin();
			}

			@Override
			public void onFailed(String failedResponse) {
				clearLogin();
			}
		});
		entity.execute();
	}

	private static void clearLogin() {
		// All three keys go in one commit, so hasLogin is false from here on.
		getPreferences().edit().remove(KEY_TOKEN).remove(KEY_USERINFO).remove(KEY_USERINFO_EDITED).commit();
		FavoriteTools.clearUserName();
		// The stored favorite product ids, the buy shops of ShoppingPeople and the managed booth
		// info belong to the old user and are emptied with the login.
		FavoriteProductTool.saveFavoriteProductIds2Local(SpotLiveEngine.instance.context, "");
		ShoppingPeople.shoppingPeople.getBuyShops().clear();
		MMProductManagerModule.clearManageBoothsInfo(SpotLiveEngine.instance.context);
		// Null when no module has called needLogin yet.
		if (ayModuleUpdateInterface != null) {
			ayModuleUpdateInterface.spotliveOnResume();
		}
	}
}
