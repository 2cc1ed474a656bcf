package com.dalrator.sdk.ui.module.userinfo;

/**
 * What the user centre shares with the modules that show their login pages.
 */
public class UserInfoModule {
	/** set while a module shows its login pages */
	public static boolean isLogining = false;
}
