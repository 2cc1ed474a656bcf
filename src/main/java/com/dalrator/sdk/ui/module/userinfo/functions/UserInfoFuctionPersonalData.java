/*
 * A row with a fixed name and no icon; a tap opens screen 10029 through MousekeTools.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;

/**
 * Row of the user centre: the profile page (10029).
 */
public class UserInfoFuctionPersonalData extends UserInfoFuctionMain {

	public UserInfoFuctionPersonalData(Context context) {
		super(context);
		fuctionName = "个人资料";
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(10029, context);
	}
}
