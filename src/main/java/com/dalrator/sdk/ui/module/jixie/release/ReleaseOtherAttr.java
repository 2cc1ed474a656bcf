/*
 * A mutable pair with public fields and no checks; both stay null until assigned.
 */
package com.dalrator.sdk.ui.module.jixie.release;

/**
 * One property of a listing's registry: its key (P_TYPE, P_BRAND, ...) and the value entered.
 */
public class ReleaseOtherAttr {
	public String key;
	public String value;
}
