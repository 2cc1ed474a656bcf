/*
 * Defines the app's colour palette as packed ARGB ints, plus helpers that build title and tab
 * colours from the shared DalratorConfSetting.app_title_layout_color and from which app CurrentApp
 * and WuliushijieTools report as running. applyTitleColorsForApp writes title colours into
 * DalratorConfSetting for some apps; the other helpers only read it, so their results depend on
 * whether it ran first. The helpers treat a layout colour equal to white as "no theme colour set"
 * and then choose a per-app default, while any other value is used directly.
 */
package com.dalrator.apps.main;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ThemeColors {

	/**
	 * Color.rgb always sets alpha to 255, e.g. Color.rgb(255, 255, 255) is 0xFFFFFFFF, which is -1
	 * as an int. Several names share one value (red and crimson, forestGreen and emeraldGreen,
	 * tangerine and amberOrange, peachOrange and apricot, azureBlue and brightAzure), so == cannot
	 * tell them apart.
	 */
	public static final int coral = Color.rgb(255, 144, 77);
	public static final int amber = Color.rgb(252, 168, 48);
	public static final int royalBlue = Color.rgb(45, 121, 255);
	public static final int skyBlue = Color.rgb(84, 182, 255);
	public static final int aquaTeal = Color.rgb(72, 211, 180);
	public static final int mutedTeal = Color.rgb(77, 180, 170);
	public static final int tealGreen = Color.rgb(6, 193, 174);
	public static final int lightSkyBlue = Color.rgb(71, 206, 255);
	public static final int cornflowerBlue = Color.rgb(75, 136, 255);
	public static final int azureBlue = Color.rgb(57, 160, 255);
	public static final int paleBlue = Color.rgb(115, 199, 255);
	public static final int red = Color.rgb(239, 69, 69);
	public static final int vermilion = Color.rgb(230, 84, 37);
	public static final int crimson = Color.rgb(239, 69, 69);
	public static final int orangeRed = Color.rgb(231, 83, 35);
	public static final int pureRed = Color.rgb(255, 0, 0);
	public static final int forestGreen = Color.rgb(0, 161, 58);
	public static final int mintGreen = Color.rgb(62, 207, 110);
	public static final int limeGreen = Color.rgb(111, 215, 0);
	public static final int slateGray = Color.rgb(59, 63, 69);
	public static final int paleGray = Color.rgb(242, 243, 247);
	public static final int emeraldGreen = Color.rgb(0, 161, 58);
	public static final int oliveGreen = Color.rgb(89, 156, 61);
	public static final int scarletRed = Color.rgb(252, 55, 20);
	public static final int rosyRed = Color.rgb(246, 88, 87);
	public static final int white = Color.rgb(255, 255, 255);
	/** the text of the buttons on the title bar */
	public static final int titleButtonColor = white;
	public static final int darkGray = Color.rgb(40, 40, 40);
	public static final int brightRed = Color.rgb(255, 35, 3);
	public static final int dimGray = Color.rgb(107, 107, 107);
	public static final int gray = Color.rgb(128, 128, 128);
	public static final int lightGray = Color.rgb(210, 210, 210);
	public static final int mediumGray = Color.rgb(123, 123, 123);
	/** the user centre's texts on the title bar colour, and its button and header colours */
	public static final int titleTextColor = white;
	public static final int buttonAccentColor = lightGray;
	/**
	 * resolveTitleLayoutColor uses brightRed directly for Jixie rather than this field, so
	 * changing this field alone does not change that title colour.
	 */
	public static final int jixieThemeColor = brightRed;
	public static final int subTextColor = gray;
	public static final int darkTextColor = darkGray;
	/** the special buttons' normal, pressed and text colours, and the text on them */
	public static final int specialBtnNormalColor = dimGray;
	public static final int specialBtnPressedColor = lightGray;
	public static final int specialBtnTextColor = white;
	public static final int secondaryColor = white;
	public static final int smokeWhite = Color.rgb(246, 243, 243);
	public static final int silverGray = Color.rgb(158, 158, 158);
	public static final int sunsetOrange = Color.rgb(253, 139, 21);
	public static final int brightAzure = Color.rgb(57, 160, 255);
	public static final int deepBlue = Color.rgb(21, 96, 254);
	public static final int lavender = Color.rgb(137, 143, 227);
	public static final int paleSmoke = Color.rgb(243, 244, 244);
	public static final int ivory = Color.rgb(255, 255, 240);
	public static final int tangerine = Color.rgb(255, 119, 0);
	public static final int slateBlue = Color.rgb(98, 99, 117);
	public static final int amberOrange = Color.rgb(255, 119, 0);
	public static final int goldenOrange = Color.rgb(242, 144, 22);
	public static final int raspberry = Color.rgb(235, 63, 111);
	public static final int blushPink = Color.rgb(255, 192, 203);
	public static final int salmonPink = Color.rgb(233, 150, 122);
	public static final int coralRed = Color.rgb(245, 119, 113);
	public static final int peachOrange = Color.rgb(245, 130, 74);
	public static final int leafGreen = Color.rgb(127, 191, 65);
	public static final int apricot = Color.rgb(245, 130, 74);
	public static final int cobaltBlue = Color.rgb(63, 162, 255);
	public static final int deepTeal = Color.rgb(61, 178, 170);

	/**
	 * Text colour is chosen in order. If the layout colour is white, the per-app default from
	 * getDefaultTitleLayoutColor is used and darkText has no effect. Otherwise, darkText true
	 * gives white pressed and selected text over a paleSmoke normal state. Otherwise the layout
	 * colour itself is used with a mediumGray normal state. Example: layout orangeRed and darkText
	 * false give orangeRed when pressed or selected and mediumGray otherwise.
	 */
	public static ColorStateList buildTitleColorStateList(boolean darkText) {
		int normalColor = mediumGray;
		int textColor;
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.white) {
			textColor = getDefaultTitleLayoutColor();
		} else if (darkText) {
			textColor = ThemeColors.white;
			normalColor = paleSmoke;
		} else {
			textColor = DalratorConfSetting.app_title_layout_color;
		}
		// ColorStateList takes the first spec that matches, and the {0} entry matches any state,
		// so it must stay last as the fallback; pressed and selected share textColor.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { 0 } };
		int[] colors = new int[] { textColor, textColor, normalColor };
		return new ColorStateList(states, colors);
	}

	/**
	 * Only the first matching branch runs, and the Wuliushijie role checks come before the
	 * CurrentApp checks. If no branch matches, both settings keep their current values. The
	 * Lanzhuanggui booth and logistics variants both end up with amber.
	 */
	public static void applyTitleColorsForApp() {
		if (WuliushijieTools.isSijiOnWuliushijie()) {
			DalratorConfSetting.app_title_color = white;
			DalratorConfSetting.app_title_layout_color = orangeRed;
		} else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
			DalratorConfSetting.app_title_color = white;
			DalratorConfSetting.app_title_layout_color = crimson;
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan()) {
			DalratorConfSetting.app_title_color = white;
			DalratorConfSetting.app_title_layout_color = leafGreen;
		} else if (CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
			DalratorConfSetting.app_title_color = white;
			DalratorConfSetting.app_title_layout_color = ThemeColors.apricot;
		} else if (CurrentApp.cAisZhaohuoer()) {
			DalratorConfSetting.app_title_layout_color = ThemeColors.skyBlue;
			DalratorConfSetting.app_title_color = ThemeColors.white;
		} else if (CurrentApp.cAisZhaohuoer_booth()) {
			DalratorConfSetting.app_title_layout_color = ThemeColors.aquaTeal;
			DalratorConfSetting.app_title_color = ThemeColors.white;
		} else if (CurrentApp.currentAppIsLanzhuanggui()) {
			DalratorConfSetting.app_title_layout_color = ThemeColors.coral;
			DalratorConfSetting.app_title_color = ThemeColors.white;
		} else if (CurrentApp.currentAppIsLanzhuanggui_booth()) {
			DalratorConfSetting.app_title_layout_color = ThemeColors.amber;
			DalratorConfSetting.app_title_color = ThemeColors.white;
		} else if (CurrentApp.currentAppIsLanzhuanggui_logistics()) {
			DalratorConfSetting.app_title_layout_color = ThemeColors.amber;
			DalratorConfSetting.app_title_color = ThemeColors.white;
		}
	}

	/**
	 * When the layout colour is white, the result is a per-app accent: cobaltBlue for Sanjinxing,
	 * deepTeal for its driver variant, and cornflowerBlue for any other app. For any other layout
	 * colour the result is lightGray.
	 */
	public static int titleLayoutColorForState(boolean selected) {
		int titleBarColor;
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.white) {
			if (CurrentApp.currentAppIsSanjinxing())
				titleBarColor = ThemeColors.cobaltBlue;
			else if (CurrentApp.currentAppIsSanjinxing_Driver())
				titleBarColor = ThemeColors.deepTeal;
			else
				titleBarColor = ThemeColors.cornflowerBlue;
		} else
			titleBarColor = lightGray;
		return titleBarColor;
	}

	/**
	 * Same state order as buildTitleColorStateList, but with a fixed cornflowerBlue fallback and
	 * no darkText variant. Example: a white layout colour gives cornflowerBlue when pressed or
	 * selected and mediumGray otherwise.
	 */
	public static ColorStateList buildTabColorStateList() {
		int normalColor = mediumGray;
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { 0 } };
		int textColor;
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.white) {
			textColor = cornflowerBlue;
		} else {
			textColor = DalratorConfSetting.app_title_layout_color;
		}
		int[] colors = new int[] { textColor, textColor, normalColor };
		ColorStateList myColorStateList = new ColorStateList(states, colors);
		return myColorStateList;
	}

	/**
	 * Returns exactly what resolveTitleLayoutColor returns; the two names are interchangeable.
	 */
	public static int getDefaultTitleLayoutColor() {
		return resolveTitleLayoutColor();
	}

    /**
     * Its defaults differ from resolveTitleLayoutColor: a white layout colour gives cornflowerBlue
     * for Shigewanlixing and deepBlue for any other app, so the two helpers can disagree for the
     * same app.
     */
    public static int getTitleLayoutColor() {
        if (DalratorConfSetting.app_title_layout_color != ThemeColors.white){
            return DalratorConfSetting.app_title_layout_color;
        }else if (CurrentApp.currentAppIsShigewanlixing()) {
            return ThemeColors.cornflowerBlue;
        } else {
            return ThemeColors.deepBlue;
        }
    }

	/**
	 * A nested conditional where the first true app check wins and cornflowerBlue is the final
	 * fallback; SAPE and its booth variant share one colour. Example: with a white layout colour,
	 * no earlier check true and cAisJixie() true, the result is brightRed. Any non-white layout
	 * colour is returned unchanged.
	 */
	public static int resolveTitleLayoutColor() {
		int resolvedColor;
		if (DalratorConfSetting.app_title_layout_color == ThemeColors.white)
			resolvedColor = CurrentApp.currentAppIsSanjinxing() ? cobaltBlue
					: (CurrentApp.currentAppIsSanjinxing_Driver() ? deepTeal
							: (CurrentApp.currentAppIsYixinbaobei() ? blushPink
									: ((CurrentApp.currentAppIsSAPE() || CurrentApp
											.currentAppIsSAPE_booth()) ? Color.rgb(
											60,
											102,
											146)
											: (CurrentApp.cAisYiXiang() ? Color
													.rgb(55, 209, 220)
													: (CurrentApp.currentAppIsQuanminmianfei() ? paleBlue
															: (CurrentApp
																	.cAisJixie() ? brightRed
																	: (CurrentApp
																			.cAisEJina() ? Color
																			.rgb(63,
																					189,
																					7)
																			: (CurrentApp
																					.cAisZizhuan() ? Color
																					.rgb(6,
																							193,
																							248)
																					: (CurrentApp
																							.cAisLvkuang() ? Color
																							.rgb(69,
																									192,
																									50)
																							: (CurrentApp
																									.cAisLvkuangcz() ? Color
																									.rgb(31,
																											197,
																											239)
																									: cornflowerBlue))))))))));
		else
			resolvedColor = DalratorConfSetting.app_title_layout_color;
		return resolvedColor;
	}

	static public int getTitleBarHeight() {
		// Integer division twice, which equals floor(height / 270) for non-negative heights.
		// Example: 1920 / 18 = 106, then 106 / 15 = 7. A height under 270 gives 0.
		return SpotliveTabBarRootActivity.getScreenHeight() / 18 / 15;
	}
}
