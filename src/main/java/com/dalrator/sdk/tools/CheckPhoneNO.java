/*
 * Checks phone numbers by regex against the whole string, using Matcher.matches.
 */
package com.dalrator.sdk.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class CheckPhoneNO {

	/**
	 * A mainland mobile number: 11 digits starting with 1, e.g. "13800138000".
	 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 characters, the 1 and ten digits; spaces or a +86 prefix fail.
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * A mobile number, or a fixed line with its area code, e.g. "020-12345678" or "02012345678".
	 */
	public static boolean usingPatternRegex(String phone) {
		// The anchors sit on one branch each, but matches already requires the whole string, so
		// one branch must fill it: a 0, two or three digits, an optional hyphen, then seven or
		// eight digits, as in 020-12345678.
		Pattern p = Pattern.compile("^(1\\d{10})|(0\\d{2,3}-?\\d{7,8})$");
		Matcher m = p.matcher(phone);
		return m.matches();
	}
}
