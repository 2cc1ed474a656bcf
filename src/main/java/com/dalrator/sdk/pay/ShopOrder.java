/*
 * Formats order times given by the server as text.
 */
package com.dalrator.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the orders the user has placed.
 */
public class ShopOrder {

	/**
	 * An order time in epoch seconds as "yyyy-MM-dd HH:mm"; "" when it is no number.
	 */
	public static String getStrTime(String seconds) {
		try {
			// Seconds become milliseconds for Date; null or non-numeric text falls to the catch
			// and gives "".
			long time = Long.parseLong(seconds.trim()) * 1000;
			// Formatted in the device's time zone: "60" gives 1970-01-01 00:01 on a UTC device.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
		} catch (Exception e) {
			return "";
		}
	}
}
