/*
 * Opens the page of a booth picked elsewhere. The picker stores the booth in the static
 * boothStatic.
 */
package com.dalrator.sdk.ui.module.yixiang;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.merchants.Merchants;

/**
 * Internal code 10140: the page of one of the user's booths, chosen in the booth manager
 * (YXBoothMangerListModule), which hands it over in boothStatic.
 */
public class YXManageBooth extends YXBoothDetailsModule {
	public static Merchants boothStatic;

	public YXManageBooth(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		// setAndStart copies boothStatic into currentBooth before the parent page starts, so the
		// parent sees that booth.
		currentBooth = boothStatic;
		super.setAndStart(ayTransaction);
	}
}
