/*
 * Builds the client-list entry. The label and icon are picked for Zizhuan and Quanminmianfei, and
 * the drawable is skipped for Toubiaobao. On tap it clears YuemeiClientModule.userId and calls
 * MousekeTools.displayNextUi with id 10114 and SpotLiveEngine.userInfo.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.yuemei.YuemeiClientModule;

public class YueMei_MyClient extends UserInfoFuctionMain {

	public YueMei_MyClient(Context context) {
		super(context);

		fuctionName = "我的客户";

		if (CurrentApp.cAisZizhuan()) {
			fuctionName = "我的徒弟";
		}

		int resourceId = ResourceLookup.getResourceId("R.drawable.client_yuemei");

		// Zizhuan swaps both the label and the icon; Quanminmianfei swaps only the icon.
		if (CurrentApp.cAisZizhuan()) {
			fuctionName = "我的徒弟";
			resourceId = ResourceLookup.getResourceId("R.drawable.client_zizhuan");
		} else if (CurrentApp.currentAppIsQuanminmianfei()) {
			resourceId = ResourceLookup.getResourceId("R.drawable.client_quanmin");
		}

		if (CurrentApp.currentAppIsToubiaobao()) {
			// Leaves Toubiaobao without a drawable; the label chosen above stays set.
			return;
		} else {
			initFunctionDrawable(context, resourceId);
		}
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Clears the static userId before navigating, so any value left by an earlier caller is
		// dropped.
		YuemeiClientModule.userId = null;
		// Passes nulls, an empty string, id 10114 and the engine's static user info along with the
		// context.
		MousekeTools.displayNextUi(null, null, 10114, "", null, SpotLiveEngine.userInfo, context);

	}

}
