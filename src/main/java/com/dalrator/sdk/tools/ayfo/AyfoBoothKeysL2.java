/*
 * Plain holder of one menu choice; every field starts as "", so none is null unless set so.
 */
package com.dalrator.sdk.tools.ayfo;

/**
 * One choice of a filter menu: the text shown, the kind of filter (keysTitle: "sortWith",
 * "searchRadius", or "" for a keyword) and the value it filters with.
 */
public class AyfoBoothKeysL2 {
	public String showTitle = "";
	public String keysTitle = "";
	public String actionValue = "";
}
