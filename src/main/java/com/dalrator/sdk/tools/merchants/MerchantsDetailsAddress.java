/*
 * Keeps the Context given at construction and passes it, with the phone number, to
 * DalratorConfSetting.call each time a booth's number is to be called.
 */
package com.dalrator.sdk.tools.merchants;

import android.content.Context;

import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * The contact actions of a booth's address.
 */
public class MerchantsDetailsAddress {
	private Context context;

	public MerchantsDetailsAddress(Context context) {
		this.context = context;
	}

	public void callPhone(String phoneNumber) {
		DalratorConfSetting.call(phoneNumber, context);
	}
}
