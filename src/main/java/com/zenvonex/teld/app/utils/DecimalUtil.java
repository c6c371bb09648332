/*
 * Adds, subtracts and sums numbers given as strings with BigDecimal, so no binary floating-point
 * error enters the result.
 */
package com.zenvonex.teld.app.utils;

import java.math.BigDecimal;

public class DecimalUtil {

	/**
	 * 两数值相加，保留2位小数
	 */
	public static String add2(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		// Rounds half-up at two places, so 1.005 plus 0 gives 1.01.
		return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 两数值相减，保留2位小数
	 */
	public static String subtract2(String v1, String v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}	

	/**
	 * 数组中的值相加
	 */
	public static String sum(String[] d) {
		// A null or empty array yields an empty string, not zero, and the sum keeps the elements'
		// own scale with no rounding.
		if (d == null || d.length == 0) return "";		
		
		BigDecimal sum = null;
		for(int i = 0; i < d.length; i++) {
			BigDecimal b = new BigDecimal(d[i]);
			if (sum != null) b = sum.add(b);
			sum = b;
		}
		return sum.toString();
	}
}
