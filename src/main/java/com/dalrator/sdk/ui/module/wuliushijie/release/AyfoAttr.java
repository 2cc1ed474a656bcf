/*
 * Plain holder for one attribute's code and numeric id.
 */
package com.dalrator.sdk.ui.module.wuliushijie.release;

/**
 * One attribute of an attribute set: its code (A10 the province, A11 the city, ...) and id.
 */
public class AyfoAttr {
	public String code;
	public long id;
}
