/*
 * Builds the shopper-binding entry. Zizhuan and Quanminmianfei get the label 绑定推荐人 with their own
 * icons, and Toubiaobao gets no drawable. On tap it calls MousekeTools.displayNextUi with id 10113
 * and SpotLiveEngine.userInfo.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.SpotLiveEngine;

public class YueMei_shoppers extends UserInfoFuctionMain {

	public YueMei_shoppers(Context context) {
		super(context);

		fuctionName = "绑定导购";

		int resourceId = ResourceLookup.getResourceId("R.drawable.shoppers_yuemei");

		// Both branches change the label to the same text and differ only in the icon; other apps
		// keep 绑定导购 and shoppers_yuemei.
		if (CurrentApp.cAisZizhuan()) {
			fuctionName = "绑定推荐人";
			resourceId = ResourceLookup.getResourceId("R.drawable.shoppers_zizhuan");
		} else if (CurrentApp.currentAppIsQuanminmianfei()) {
			fuctionName = "绑定推荐人";
			resourceId = ResourceLookup.getResourceId("R.drawable.shoppers_quanmin");
		}

		if (CurrentApp.currentAppIsToubiaobao()) {
			// Returning here skips initFunctionDrawable for Toubiaobao.
			return;
		} else {
			initFunctionDrawable(context, resourceId);
		}
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		// Uses the same argument layout as YueMei_MyClient but with id 10113, and it does not
		// reset YuemeiClientModule.userId.
		MousekeTools.displayNextUi(null, null, 10113, "", null, SpotLiveEngine.userInfo, context);

	}

}
