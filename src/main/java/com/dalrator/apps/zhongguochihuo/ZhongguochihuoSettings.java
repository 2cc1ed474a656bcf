/*
 * Static skin values set when the class loads: two colours from ThemeColors and four drawable ids
 * resolved by name through ResourceLookup.
 */
package com.dalrator.apps.zhongguochihuo;

import com.dalrator.apps.main.AppConstants;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;

/**
 * Skin settings of the zhongguochihuo build: title colours and the title bar icons.
 */
public class ZhongguochihuoSettings extends AppConstants {

	public static int app_title_layout_color = ThemeColors.orangeRed;
	public static int app_title_color = ThemeColors.white;
	/**
	 * Each id is resolved once, when the class is first used; later lookups by the same name don't
	 * reach these fields.
	 */
	public static int app_back_icon = ResourceLookup.getResId("R.drawable.title_back");
	public static int app_menu_icon = ResourceLookup.getResId("R.drawable.title_menu");
	public static int app_search_icon = ResourceLookup.getResId("R.drawable.title_search");
	public static int defaultFallbackResource = ResourceLookup.getResId("R.drawable.toumingtu_03");
}
