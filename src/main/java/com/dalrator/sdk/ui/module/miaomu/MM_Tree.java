/*
 * One named child entry in an MM_Kind's trees list.
 */
package com.dalrator.sdk.ui.module.miaomu;

/**
 * A second-level entry (an area) under an MM_Kind.
 */
public class MM_Tree {
	public String name;
}
