/*
 * Tests text for ASCII digits only: "12a", "-1" and "1.5" all give false.
 */
package com.dalrator.sdk.tools;

public class IsNumeric {

	/**
	 * True when the text is digits only; "" counts as numeric.
	 */
	public static boolean isNumeric(String str) {
		return str.matches("[0-9]*");
	}
}
