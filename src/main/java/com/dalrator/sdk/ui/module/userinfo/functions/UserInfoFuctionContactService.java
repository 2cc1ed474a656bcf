/*
 * A row that opens the dialler filled in with the first number given through setPhoneNumbers; that
 * array must be set and hold at least one number before a tap.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Row of the user centre: calls the app's service number (the dialler opens with it).
 */
public class UserInfoFuctionContactService extends UserInfoFuctionMain {
	public UserInfoFuctionContactService(Context context) {
		super(context);
		fuctionName = "联系客服";
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumbers[0])));
	}
}
