/*
 * Carries only a booth's numeric id, as built by OrderResponseItem.getByBooths.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import java.io.Serializable;

/**
 * A booth whose products an order holds.
 */
public class OrderByBooth implements Serializable {
	public long boothId;
}
