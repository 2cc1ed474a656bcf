/*
 * Receives the AyDialog helper and an AyDialogOption telling how one of its dialogs was closed.
 */
package com.dalrator.sdk.ui.view;

public interface AyDialogOnClickCallBack {
	public void onClick(AyDialog dialog, AyDialogOption option);
}
