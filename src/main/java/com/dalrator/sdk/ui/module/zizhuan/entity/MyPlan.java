/*
 * Plain bean; canUse and expiryDate compare expiry, converted to milliseconds, with the current
 * clock.
 */
package com.dalrator.sdk.ui.module.zizhuan.entity;

/**
 * A plan the user has bought (fastjson bean of "myPlan"): its type (100 the membership) and when
 * it ends, "expiry" in seconds.
 */
public class MyPlan {
	public int planType;
	public long expiry;

	public boolean canUse() {
		return expiry * 1000 > System.currentTimeMillis();
	}

	/**
	 * The days left, a started day counting as one.
	 */
	public long expiryDate() {
		long left = expiry * 1000 - System.currentTimeMillis();
		// Example: 1.5 days left gives (129600000 + 86399999) / 86400000 = 2; one millisecond left
		// gives 1.
		return left <= 0 ? 0 : (left + 86399999) / 86400000;
	}
}
