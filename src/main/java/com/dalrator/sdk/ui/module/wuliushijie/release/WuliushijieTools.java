package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * The two builds of Wuliushijie (CurrentApp.currentAppIsWuliushijie): one for shippers (货主),
 * one for drivers (司机).
 */
public class WuliushijieTools {

	public static boolean isHuozhuOnWuliushijie() {
		return SpotLiveEngine.SecretKey.equals("55b88180ed496");
	}

	public static boolean isSijiOnWuliushijie() {
		return SpotLiveEngine.SecretKey.equals("55bf19eb7f6b4");
	}
}
