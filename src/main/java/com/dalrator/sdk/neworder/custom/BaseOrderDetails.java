/*
 * Base module for order detail screens; the order to show sits in the static orderClass field,
 * shared by every instance.
 */
package com.dalrator.sdk.neworder.custom;

import android.content.Context;

import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

public class BaseOrderDetails extends SpotliveModule {
	public static OrderResponseItem orderClass;


	public BaseOrderDetails(Context context) {
		super(context);
	}
	
}
