package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

/**
 * Row of the user centre in other builds; the first commit holds no screen for it.
 */
public class UserInfoJixieZu extends UserInfoFuctionMain {

	public UserInfoJixieZu(Context context) {
		super(context);
		fuctionName = "出租求租";
	}
}
