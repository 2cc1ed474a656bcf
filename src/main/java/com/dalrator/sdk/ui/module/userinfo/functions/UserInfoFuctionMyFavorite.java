/*
 * A row that starts the favourites activity by its class name, so that class is never referenced
 * in this code. Its icon is a drawable looked up by name.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.content.Intent;

import com.dalrator.sdk.engine.ResourceLookup;

/**
 * Row of the user centre: the user's favourites (DalratorFavorites).
 */
public class UserInfoFuctionMyFavorite extends UserInfoFuctionMain {

	public UserInfoFuctionMyFavorite(Context context) {
		super(context);
		fuctionName = "我的收藏";
		initFunctionDrawable(context, ResourceLookup.getResourceId("R.drawable.userinfo_favorite"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		context.startActivity(new Intent().setClassName(context, "com.dalrator.sdk.ui.stage.DalratorFavorites"));
	}
}
