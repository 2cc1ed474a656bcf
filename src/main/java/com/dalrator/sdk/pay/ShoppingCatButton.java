/*
 * Stacks a cart image filling the view and a small red count badge pinned to its top right corner.
 * The badge reads the shared ShoppingPeople cart each time updateShoppingCatNum runs, so screens
 * must call it again after the cart changes; the constructor calls it once so the badge is right
 * from the start.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;

/**
 * The cart icon of a title bar, with a badge that counts the goods chosen to buy.
 */
public class ShoppingCatButton extends RelativeLayout {
	private ImageView catImage;
	private TextView catNum;

	public ShoppingCatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		catImage = new ImageView(context);
		catImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(catImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		catNum = new TextView(context);
		catNum.setTextSize(10);
		catNum.setGravity(Gravity.CENTER);
		catNum.setTextColor(ThemeColors.white);
		catNum.setBackgroundColor(ThemeColors.scarletRed);
		LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numParams.addRule(ALIGN_PARENT_TOP);
		numParams.addRule(ALIGN_PARENT_RIGHT);
		addView(catNum, numParams);
		updateShoppingCatNum();
	}

	public void setShoppingCatImage(int resId) {
		catImage.setImageResource(resId);
	}

	public void updateShoppingCatNum() {
		// Counts cart lines, not units: two of one product in one line count as 1.
		int count = ShoppingPeople.shoppingPeople.getBuyShops().size();
		catNum.setText(String.valueOf(count));
		// An empty cart hides the badge rather than showing 0.
		catNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
