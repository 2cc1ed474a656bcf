/*
 * Builds a bottom bar of two equal buttons, join (sunset orange) and up (title colour), and lays
 * it over the page's view_layout. The subclass calls showBtmLayout and then attaches click actions
 * to join and up, which stay null until that call.
 */
package com.dalrator.sdk.ui.module.yixiang.base;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.module.SpotliveFlyerModule;
import com.dalrator.sdk.ui.view.AyButton;

/**
 * A flyer page with a bar of two buttons at its bottom, join and up, whose actions the subclass
 * sets.
 */
public class BaseFlyerModule extends SpotliveFlyerModule {
	protected AyButton join;
	protected AyButton up;

	public BaseFlyerModule(Context context) {
		super(context);
	}

	/** Shows the bar over the bottom of the page. */
	protected void showBtmLayout() {
		LinearLayout bar = new LinearLayout(context);
		bar.setBackgroundColor(ThemeColors.white);
		join = new AyButton(context);
		join.setText("我要加盟");
		join.setSpecialBtn(context, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.white);
		up = new AyButton(context);
		up.setText("我要升级");
		up.setSpecialBtnByTitleLayoutColor(context, ThemeColors.resolveTitleLayoutColor(), ThemeColors.lightGray,
				ThemeColors.white);
		// Zero width with weight 1 gives each button half of the bar, whatever its text.
		LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		bar.addView(join, half);
		bar.addView(up, half);
		// FrameLayout params with Gravity.BOTTOM pin the bar to the bottom edge, on top of the
		// page content. Each call adds another bar.
		view_layout.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
