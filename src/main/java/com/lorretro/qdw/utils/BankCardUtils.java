/*
 * Translates an eight-digit bank code into the app's own bank id through a fixed lookup table,
 * returning null for any code not in the table.
 */
package com.lorretro.qdw.utils;

import java.util.HashMap;
import java.util.Map;

public class BankCardUtils {
	public static String llCardNoToQdw(String cardNo) {
		// The table is rebuilt on every call; its pairs are a subset of
		// Constant.LLBankCodeToMyBankId, so codes such as "03010000" give null here but an id
		// there.
		Map<String, String> SucceedMap = new HashMap<String, String>();
		SucceedMap.put("01030000", "3");
		SucceedMap.put("03020000", "14");
		SucceedMap.put("01040000", "4");
		SucceedMap.put("01020000", "2");
		SucceedMap.put("01050000", "5");
		SucceedMap.put("03030000", "11");
		SucceedMap.put("03040000", "15");
		SucceedMap.put("03090000", "10");
		SucceedMap.put("03070000", "12");
		SucceedMap.put("01000000", "17");
		SucceedMap.put("03050000", "9");
		SucceedMap.put("03060000", "16");
		SucceedMap.put("03100000", "8");
		SucceedMap.put("03080000", "7");
		return SucceedMap.get(cardNo);
	}
}
