/*
 * Debug logging gated by BuildConfig.LOG_DEBUG; String.valueOf logs a null message as the text
 * "null".
 */
package com.lorretro.qdw.utils;

import android.util.Log;

import com.lorretro.qdw.BuildConfig;

/**
 * 日志工具类，只在 BuildConfig.LOG_DEBUG 为 true 时输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.LOG_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
