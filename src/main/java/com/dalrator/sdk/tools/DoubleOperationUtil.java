/*
 * Each operation goes through BigDecimal built from Double.toString, the shortest decimal text of
 * the double, so 0.1 enters as exactly 0.1.
 */
package com.dalrator.sdk.tools;

import java.math.BigDecimal;

/**
 * Sums of money and points without the rounding noise of double arithmetic: 0.1 + 0.2 gives 0.3.
 */
public class DoubleOperationUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		// 1.1 times 3 gives 3.3, where plain double arithmetic gives 3.3000000000000003; the
		// result is rounded back to the nearest double.
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
