/*
 * A row whose name and icon come from resources looked up by string name; a tap opens screen
 * 10009. When the drawable lookup returns 0, the icon stays null and no icon shows.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;

/**
 * Row of the user centre: the app's about page (10009).
 */
public class UserInfoFuctionAbout extends UserInfoFuctionMain {

	public UserInfoFuctionAbout(Context context) {
		super(context);
		fuctionName = MousekeTools.getTextFromResId(context, "_about_us_");
		initFunctionDrawable(context, ResourceLookup.getResourceId("R.drawable.userinfo_about"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(10009, context);
	}
}
