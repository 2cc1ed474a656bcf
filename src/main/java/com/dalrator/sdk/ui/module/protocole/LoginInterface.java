/*
 * Told whether a login attempt succeeded or not.
 */
package com.dalrator.sdk.ui.module.protocole;

public interface LoginInterface {
	public void loginSuccess();

	public void loginUnSuccess();
}
