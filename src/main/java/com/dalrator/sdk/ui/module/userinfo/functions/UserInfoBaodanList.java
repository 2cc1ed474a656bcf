/*
 * A row with a fixed name and no icon; a tap opens the module type msgcenter_module and needs no
 * transaction.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.module.quanminmianfei.ModuleType;

/**
 * Row of the user centre: the user's insurance policies.
 */
public class UserInfoBaodanList extends UserInfoFuctionMain {

	public UserInfoBaodanList(Context context) {
		super(context);
		fuctionName = "我的保单";
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		MousekeTools.displayNextUi(ModuleType.msgcenter_module, context);
	}
}
