/*
 * Every style ends in a StateListDrawable built from GradientDrawable rectangles. The one
 * exception is the plain transparent setTranBgBtn, which sets a colour. setBg installs the
 * drawable, restores the padding, then sets the text colour and centres the text. Colours are ARGB
 * ints. Radius and stroke width are in pixels; callers convert from dp with DensityUtil.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;

/**
 * Button styled in code: a coloured background that changes while pressed or disabled, or a
 * transparent one for the title bar.
 */
public class AyButton extends Button {

	public AyButton(Context context) {
		super(context);
	}

	public AyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Rounded (5 dp) background of normalColor, pressedColor while pressed or disabled, text in
	 * textColor. Callers pass the title bar colour as normalColor.
	 */
	public void setSpecialBtnByTitleLayoutColor(Context context, int normalColor, int pressedColor, int textColor) {
		setSpecialBtn(context, normalColor, pressedColor, textColor, DensityUtil.dip2px(context, 5));
	}

	/**
	 * As setSpecialBtnByTitleLayoutColor with square corners.
	 */
	public void setSpecialBtnNoYuanjiao(Context context, int normalColor, int pressedColor, int textColor) {
		setSpecialBtn(context, normalColor, pressedColor, textColor, 0);
	}

	/**
	 * The app's plain button: title bar colour, light grey while pressed, white text.
	 */
	public void setDefaultView(Context context) {
		setSpecialBtn(context, ThemeColors.getTitleLayoutColor(), ThemeColors.lightGray, ThemeColors.white);
	}

	/**
	 * As the five-argument form with a 5 dp radius.
	 */
	public void setSpecialBtn(Context context, int normalColor, int pressedColor, int textColor) {
		setSpecialBtn(context, normalColor, pressedColor, textColor, DensityUtil.dip2px(context, 5));
	}

	/**
	 * Framed button: normalColor with a strokeWidth line of strokeColor, pressedColor while
	 * pressed or disabled.
	 */
	public void setSpecialBtn(Context context, int normalColor, int strokeColor, int pressedColor, int textColor,
			int radius, int strokeWidth) {
		StateListDrawable bg = new StateListDrawable();
		GradientDrawable pressed = getShape(pressedColor, radius);
		GradientDrawable normal = getShape(normalColor, radius);
		// Both states get the same frame, so only the fill changes on press.
		pressed.setStroke(strokeWidth, strokeColor);
		normal.setStroke(strokeWidth, strokeColor);
		// A StateListDrawable uses the first entry that matches. The order is therefore pressed,
		// then not enabled, then the empty set. The empty set matches anything, so it must come
		// last.
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The minus sign means the state is absent, so this entry matches a disabled button.
		bg.addState(new int[] { -android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] {}, normal);
		setBg(bg, textColor);
	}

	/**
	 * No background, text in the title bar's text colour.
	 */
	public void setTranBgBtn(Context context) {
		// A plain colour background, so this button gives no pressed feedback.
		setBackgroundColor(Color.TRANSPARENT);
		setTextColor(DalratorConfSetting.app_title_color);
		setGravity(Gravity.CENTER);
	}

	/**
	 * No background but pressedColor while pressed, text in textColor.
	 */
	public void setTranBgBtn(Context context, int pressedColor, int textColor) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, getShape(pressedColor, 0));
		// There is no disabled entry, so a disabled button looks the same as an idle one.
		bg.addState(new int[] {}, getShape(Color.TRANSPARENT, 0));
		setBg(bg, textColor);
	}

	/**
	 * size is in sp; bold is drawn by the paint as fake bold, without a bold typeface.
	 */
	public void setTextSize(int size, boolean bold) {
		setTextSize(size);
		getPaint().setFakeBoldText(bold);
	}

	public void setAyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	public void setSpecialBtn(Context context, int normalColor, int pressedColor, int textColor, int radius) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, getShape(pressedColor, radius));
		bg.addState(new int[] { -android.R.attr.state_enabled }, getShape(pressedColor, radius));
		bg.addState(new int[] {}, getShape(normalColor, radius));
		setBg(bg, textColor);
	}

	private void setBg(StateListDrawable bg, int textColor) {
		// Setting a background drops the old padding, so it is put back.
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getPaddingRight();
		int bottom = getPaddingBottom();
		setBackgroundDrawable(bg);
		setPadding(left, top, right, bottom);
		setTextColor(textColor);
		setGravity(Gravity.CENTER);
	}

	private GradientDrawable getShape(int color, int radius) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		// Radius 0 gives square corners.
		shape.setCornerRadius(radius);
		shape.setColor(color);
		return shape;
	}
}
