package com.dalrator.sdk.ui.module.quanminmianfei;

/**
 * Codes of the modules that a module goes on to.
 */
public class ModuleType {
	/** the user's insurance records, MsgCenterModule */
	public static final int msgcenter_module = 10172;
}
