/*
 * Module that uses the superclass's login pages as a profile editor. setAndStart opens them on the
 * third page and fills the name, display-name and sex fields from the stored user JSON, and
 * spotliveOnResume shows them again after every resume. When the new user info arrives through
 * afterGetUserInfo, the hosting activity is finished.
 */
package com.dalrator.sdk.ui.module.base;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile page (codes 10029 and 10074, opened from the user centre): the profile page
 * of the login pages with the user's values. Its submit sends the profile, then the user is read
 * again and handed here, and the page closes.
 */
public class UserInfoEditModule extends SpotliveModule implements GetUserInfoInterface {

	public UserInfoEditModule(Context context) {
		super(context);
		// Set in the constructor, before any start, so the superclass treats this page as one that
		// needs a login.
		mustLogin = true;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		syncDate(false);
		super.setAndStart(transaction);
		// Without a login nothing is filled, and the page shows only what the superclass set up.
		if (!DalratorLoginAdapter.hasLogin())
			return;
		showLoginUi();
		((TextView) loginUiLayout.findViewById(ResourceLookup.getResId("R.id.title_aylist"))).setText("个人资料");
		// Index 2 is the profile page of the login pager.
		loginViewpager.setCurrentItem(2);
		try {
			JSONObject user = new JSONObject(DalratorLoginAdapter.getUserInfoStr());
			lastName.setText(user.optString("lastName"));
			firstName.setText(user.optString("firstName"));
			displayName.setText(user.optString("username"));
			String gender = user.optString("gender");
			// An empty gender leaves the field blank; "M" shows the men label, and any other value
			// shows the women label.
			sex.setText(gender.equals("") ? "" : MousekeTools.getTextFromResId(context, gender.equals("M") ? "login_men" : "login_women"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The login check of a resume hides the login pages; here they are the page itself.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (DalratorLoginAdapter.hasLogin())
			showLoginUi();
	}

	public void afterGetUserInfo(String userInfo) {
		((Activity) context).finish();
	}
}
