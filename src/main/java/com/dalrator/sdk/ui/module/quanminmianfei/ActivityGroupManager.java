/*
 * Wraps whatever activity ActivityHolder reports as current in a fresh BaseModule on each call;
 * nothing is cached.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import com.dalrator.myapp.ActivityHolder;

/**
 * The screens of the app, as the modules see them.
 */
public class ActivityGroupManager {

	public static BaseModule getCurrentModule() {
		return new BaseModule(ActivityHolder.getCurrent());
	}
}
