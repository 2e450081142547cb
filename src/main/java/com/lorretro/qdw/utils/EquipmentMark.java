/*
 * Builds a stable device identifier by joining ANDROID_ID (empty when unavailable) with the brand,
 * model, device and manufacturer, then hashing those bytes into a name-based UUID, so the same
 * inputs always give the same string.
 */
package com.lorretro.qdw.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备标识
 */
public class EquipmentMark {

	/**
	 * 由 ANDROID_ID 和设备信息生成的设备唯一标识（同一设备不变）
	 */
	public static String getUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		String device = Build.BRAND + Build.MODEL + Build.DEVICE + Build.MANUFACTURER;
		return UUID.nameUUIDFromBytes((androidId + device).getBytes()).toString();
	}
}
