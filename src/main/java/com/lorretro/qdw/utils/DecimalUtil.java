/*
 * Every public method parses its arguments through toBigDecimal, computes with BigDecimal and
 * returns plain decimal text, never exponent notation.
 */
package com.lorretro.qdw.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算（字符串形式的十进制数，用 BigDecimal 计算，避免精度丢失）
 * null、""、"." 等不能转换为数字的字符串都按 0 处理。
 */
public class DecimalUtil {
	/** 默认除法精度 */
	private static final int DEF_DIV_SCALE = 10;

	/**
	 * 加法
	 */
	public static String add(String v1, String v2) {
		return toBigDecimal(v1).add(toBigDecimal(v2)).toPlainString();
	}

	/**
	 * 减法
	 */
	public static String sub(String v1, String v2) {
		return toBigDecimal(v1).subtract(toBigDecimal(v2)).toPlainString();
	}

	/**
	 * 乘法
	 */
	public static String mul(String v1, String v2) {
		return toBigDecimal(v1).multiply(toBigDecimal(v2)).toPlainString();
	}

	/**
	 * 除法，精确到小数点后10位，四舍五入
	 */
	public static String div(String v1, String v2) {
		return div(v1, v2, DEF_DIV_SCALE);
	}

	/**
	 * 除法，精确到小数点后scale位，四舍五入；除数为0时返回0
	 */
	public static String div(String v1, String v2, int scale) {
		BigDecimal b2 = toBigDecimal(v2);
		if (b2.signum() == 0) {
			// Example: div("5", "0", 2) returns "0.00"; the divisor is checked before the dividend
			// is parsed.
			return BigDecimal.ZERO.setScale(scale).toPlainString();
		}
		return toBigDecimal(v1).divide(b2, scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 比较大小：v1 小于 v2 返回 -1，相等返回 0，大于返回 1
	 */
	public static int compareTo(String v1, String v2) {
		// Scale is ignored, so "1.0" and "1.00" compare equal.
		return toBigDecimal(v1).compareTo(toBigDecimal(v2));
	}

	/**
	 * 四舍五入取整，返回整数字符串
	 */
	public static String roundToInt(String v) {
		// Half up rounds away from zero: "2.5" gives "3" and "-2.5" gives "-3".
		return toBigDecimal(v).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 转为整数（舍去小数部分）
	 */
	public static int toInt(String v) {
		// Drops the fraction toward zero, e.g. "-2.9" gives -2; values beyond the int range keep
		// only their low 32 bits.
		return toBigDecimal(v).intValue();
	}

	private static BigDecimal toBigDecimal(String v) {
		if (v == null) {
			return BigDecimal.ZERO;
		}
		try {
			// Leading and trailing spaces are trimmed first, so " 12.5 " parses as 12.5.
			return new BigDecimal(v.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
