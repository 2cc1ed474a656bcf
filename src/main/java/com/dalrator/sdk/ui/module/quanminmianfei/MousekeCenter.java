/*
 * Static actions for the title bar. popMenu opens a menu screen chosen by which app is running,
 * and arrowBack hands the back action to ActivityHolder.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import com.dalrator.myapp.ActivityHolder;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * The title bar's left icon: the app's menu for a module on the home page, back elsewhere.
 */
public class MousekeCenter {

	public static void popMenu() {
		if (CurrentApp.currentAppIsKuaigou()) {
			// Each app has its own screen code; in any other app popMenu does nothing.
			MousekeTools.displayNextUi(null, null, 10064, "", null, SpotLiveEngine.userInfo, ActivityHolder.getCurrent());
		} else if (CurrentApp.currentAppIsQrcode()) {
			MousekeTools.displayNextUi(null, null, 10016, "", null, SpotLiveEngine.userInfo, ActivityHolder.getCurrent());
		}
	}

	public static void arrowBack() {
		ActivityHolder.handleBack();
	}
}
