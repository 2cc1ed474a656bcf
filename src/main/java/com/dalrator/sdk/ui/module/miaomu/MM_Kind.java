/*
 * A two-level list entry: a name with its MM_Tree children. The static lists are filled once by
 * the app and read by the choosing screens.
 */
package com.dalrator.sdk.ui.module.miaomu;

import java.util.List;

/**
 * A first-level region or kind with its areas or sub-kinds, as offered by
 * LazyBossChooseKindActivity.
 */
public class MM_Kind {
	/**
	 * The regions and the kinds the user can choose from; null until the app has loaded them.
	 */
	public static List<MM_Kind> LZRegionData, LZKindData;
	/**
	 * The units and the kinds (as text) that a product form offers in its action sheets; null
	 * until the app has loaded them.
	 */
	public static List danweiList, ChuchengClassifyData;

	public String kindName;
	public List<MM_Tree> trees;
}
