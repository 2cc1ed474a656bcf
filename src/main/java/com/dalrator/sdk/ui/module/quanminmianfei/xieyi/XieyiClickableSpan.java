/*
 * Turns a span of text into a link that opens the HTML module named by showH5Name when tapped, and
 * draws the span in the title-layout theme color.
 */
package com.dalrator.sdk.ui.module.quanminmianfei.xieyi;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;

public class XieyiClickableSpan extends ClickableSpan {

	private String string;
	private String showH5Name;
	private Context context;

	public XieyiClickableSpan(String string, String showH5Name, Context context) {
		this.string = string;
		this.context = context;
		this.showH5Name = showH5Name;
	}

	@Override
	public void onClick(View widget) {
		MousekeTools.showHtmlModule(context, showH5Name);
	}

	/**
	 * Only the paint color is set, and super is not called, so the default link color and
	 * underline from ClickableSpan are not applied.
	 */
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ThemeColors.resolveTitleLayoutColor());
	}

}
