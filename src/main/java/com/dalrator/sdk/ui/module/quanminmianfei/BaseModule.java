/*
 * Holds the context of the current screen, supplied by ActivityGroupManager, and opens further
 * modules by their codes from it.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;

/**
 * The module that shows now, as the one that goes on from it sees it.
 */
public class BaseModule {
	private Context context;

	BaseModule(Context context) {
		this.context = context;
	}

	/**
	 * Opens the module of that code over this one.
	 */
	public void goNext(int moduleType, BaseModule from) {
		// The new module is opened from the context this object holds.
		MousekeTools.displayNextUi(moduleType, context);
	}
}
