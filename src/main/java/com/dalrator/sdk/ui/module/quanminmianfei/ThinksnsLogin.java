/*
 * Builds a new ThinksnsLogin on each call from the locally stored user, so uid reflects who is
 * logged in at that moment.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.helpers.UserInfo;

/**
 * The logged-in user, as a payment names him: uid is null while nobody is logged in.
 */
public class ThinksnsLogin {
	public String uid;

	public static ThinksnsLogin getThinksnsLogin(Context context) {
		ThinksnsLogin login = new ThinksnsLogin();
		UserInfo user = DalratorLoginAdapter.getUserInfoFromLocal();
		if (user != null)
			login.uid = user.getUserId();
		return login;
	}
}
