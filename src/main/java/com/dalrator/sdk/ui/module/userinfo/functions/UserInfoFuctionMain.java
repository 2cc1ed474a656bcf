/*
 * Base of one user-centre row. Subclasses set the name and the icon in their constructor and
 * override displayNextUi. doAction is the entry point for a tap and lets displayNextUi run only
 * when AvoidDoubleClick allows a click. The transaction and the phone numbers are set from
 * outside, for the rows that read them.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.tools.AvoidDoubleClick;

/**
 * One row of the user centre: an icon, a name and an optional value; a tap opens what the row
 * names (displayNextUi).
 */
public class UserInfoFuctionMain {
	public String fuctionName;
	public String value;
	public Drawable drawable;
	protected Context context;
	protected AyTransaction transaction;
	/** the numbers a contact row calls */
	protected String[] phoneNumbers;

	public UserInfoFuctionMain(Context context) {
		this.context = context;
	}

	public void initFunctionDrawable(Context context, int resId) {
		// A resource id of 0 means the lookup found nothing, and the drawable is then left as it
		// was.
		if (resId != 0)
			drawable = context.getResources().getDrawable(resId);
	}

	public void setAyTransaction(AyTransaction transaction) {
		this.transaction = transaction;
	}

	public void setPhoneNumbers(String[] phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void doAction() {
		if (AvoidDoubleClick.clickAble())
			displayNextUi();
	}

	/**
	 * Empty by default, so a row that does not override it does nothing when tapped.
	 */
	public void displayNextUi() {
	}
}
