/*
 * Tells which of the two Wuliushijie builds is running by comparing the engine's SecretKey with
 * one fixed key per build. The two keys differ, so at most one check is true.
 */
package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.engine.SpotLiveEngine;

/**
 * The two builds of Wuliushijie (CurrentApp.currentAppIsWuliushijie): one for shippers (货主),
 * one for drivers (司机).
 */
public class WuliushijieTools {
	/** Withdrawals a user may ask for in a month. */
	public static final int FullLevelNum = 3;

	public static boolean isHuozhuOnWuliushijie() {
		return SpotLiveEngine.SecretKey.equals("55b88180ed496");
	}

	public static boolean isSijiOnWuliushijie() {
		return SpotLiveEngine.SecretKey.equals("55bf19eb7f6b4");
	}
}
