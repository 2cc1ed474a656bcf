/*
 * Calls a host makes on a module: release it, retitle it, show progress, pause, resume and reload
 * its list.
 */
package com.dalrator.sdk.ui.module.protocole;

public interface AyModuleUpdateInterface {
	public void ayRecycle();

	public void setAyTitle(String title);

	public void showProgressDialog();

	public void spotliveOnPause();

	public void spotliveOnResume();

	public void updateList();
}
