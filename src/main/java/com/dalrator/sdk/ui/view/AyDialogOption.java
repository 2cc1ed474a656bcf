/*
 * Built by AyDialog's static helpers and passed to AyDialogOnClickCallBack; the tag is fixed at
 * construction, while action is a public field.
 */
package com.dalrator.sdk.ui.view;

/**
 * What the user did in an AyDialog: the button's tag (AyDialog.TAG_YES / TAG_NO) and whether a
 * button was pressed (false when the dialog was closed without one).
 */
public class AyDialogOption {
	public boolean action;
	private int dialogTag;

	public AyDialogOption(int dialogTag, boolean action) {
		this.dialogTag = dialogTag;
		this.action = action;
	}

	public int getDialogTag() {
		return dialogTag;
	}
}
