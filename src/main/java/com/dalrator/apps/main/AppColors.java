package com.dalrator.apps.main;

/**
 * Colours of the SDK's own screens (about page, backgrounds, web page buttons).
 */
public class AppColors {
	public static final int brightAzure = ThemeColors.brightAzure;
	public static final int mediumGray = ThemeColors.mediumGray;
	public static final int paleGray = ThemeColors.paleGray;
}
