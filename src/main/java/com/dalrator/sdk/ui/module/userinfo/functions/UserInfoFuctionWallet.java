/*
 * A row with a fixed name and no icon; a tap opens screen 10167.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;

/**
 * Row of the user centre: the user's wallet (10167).
 */
public class UserInfoFuctionWallet extends UserInfoFuctionMain {

	public UserInfoFuctionWallet(Context context) {
		super(context);
		fuctionName = "我的钱包";
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(10167, context);
	}
}
