/*
 * String helpers for MD5 hex digests, money formatting, phone-number checks and masking. The
 * amount methods share toBigDecimal, which maps null or unparsable input to zero before rounding
 * half up to two places. Numeric comparison is handed to DecimalUtil.
 */
package com.lorretro.qdw.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * MD5加密，返回32位小写十六进制字符串
	 */
	public static String stringToMd5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// b & 0xFF turns the signed byte into 0-255. Values under 16 get a leading zero so
				// every byte gives two hex digits, for example 0x0A becomes "0a" and not "a".
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must be present on every Java platform, so these branches only wrap
			// the checked exceptions as unchecked ones.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 金额保留两位小数（四舍五入，无千分位），如 "1234.5" 转为 "1234.50"；空或非数字为 "0.00"
	 */
	public static String formatTo(String number) {
		// For example, "2.345" gives "2.35" and "abc" gives "0.00"; toPlainString avoids exponent
		// forms such as "1E+3".
		return toBigDecimal(number).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 金额千分位格式，保留两位小数，如 "1234567.8" 转为 "1,234,567.80"；空或非数字为 "0.00"
	 */
	public static String toFormattedDigital(String number) {
		DecimalFormat format = new DecimalFormat("#,##0.00");
		// The value is rounded before formatting, so HALF_UP applies instead of DecimalFormat's
		// default HALF_EVEN: "0.125" gives "0.13".
		return format.format(toBigDecimal(number).setScale(2, RoundingMode.HALF_UP));
	}

	/**
	 * 判断是否为手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		// Matches exactly eleven digits starting with 1, where the second digit is 3 to 9, such as
		// "13812345678"; spaces, dashes or a +86 prefix make it fail.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 判断字符串是否为空
	 */
	public static boolean isNull(String str) {
		// Only null and "" count as empty; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	/**
	 * 比较两个数字字符串的大小：num1 小于 num2 返回 -1，相等返回 0，大于返回 1
	 */
	public static int num1CompareNum2(String num1, String num2) {
		return DecimalUtil.compareTo(num1, num2);
	}

	/**
	 * 字符串中间部分用*号代替
	 *
	 * @param front 前面保留的位数
	 * @param end   后面保留的位数
	 * @param star  *号的个数
	 * @param str   原字符串
	 */
	public static String stringAddStar(int front, int end, int star, String str) {
		if (str == null) {
			return "";
		}
		int length = str.length();
		int frontLength = Math.min(front, length);
		// Front is capped at the length, and end at what front leaves, so the two parts never
		// overlap. front 3, end 4, star 4 on "13812345678" gives "138****5678", while "ab" gives
		// "ab****".
		int endLength = Math.min(end, length - frontLength);
		StringBuilder builder = new StringBuilder(str.substring(0, frontLength));
		// The star count is independent of how many characters are hidden, so the result can be
		// longer or shorter than the input.
		for (int i = 0; i < star; i++) {
			builder.append("*");
		}
		builder.append(str.substring(length - endLength));
		return builder.toString();
	}

	private static BigDecimal toBigDecimal(String number) {
		if (number == null) {
			return BigDecimal.ZERO;
		}
		try {
			// trim lets " 12.5 " parse; anything BigDecimal rejects, such as "" or "1,000",
			// becomes zero.
			return new BigDecimal(number.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
