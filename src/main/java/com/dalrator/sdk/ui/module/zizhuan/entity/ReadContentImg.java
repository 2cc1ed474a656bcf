/*
 * Holds one text field, small, for a read video page's cover.
 */
package com.dalrator.sdk.ui.module.zizhuan.entity;

/**
 * The cover pictures of a read video page.
 */
public class ReadContentImg {
	public String small;
}
