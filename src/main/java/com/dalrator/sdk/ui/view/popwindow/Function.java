package com.dalrator.sdk.ui.view.popwindow;

/**
 * One row of a FunctionPopWindow: what it does (action), its icon and its name.
 */
public class Function {
	public int action;
	public int imgRes;
	public String name;
}
