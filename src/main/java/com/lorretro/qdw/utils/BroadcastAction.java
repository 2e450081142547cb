/*
 * Defines the key and values that mark which screen or failure sent a broadcast.
 */
package com.lorretro.qdw.utils;

/**
 * 发送广播时区分标识"from"
 */
public class BroadcastAction {
	public static final String BASE_ACTIVITY = "baseActivity";
	public static final String MYACCOUNT_FRAGMENT = "myAccountFragment";
	public static final String LORRETRO_FRAGMENT = "lorretroFragment";
	public static final String TAB_ACTIVITY = "tabActivity";
	public static final String LOGIN_FAILURE = "loginFailuer";
	public static final String OTHERLOGIN_FAILURE = "OtherLoginFailuer";
	/**
	 * This is the extra key itself; the other constants are the values stored under it.
	 */
	public static final String BROADCAST_FROM = "from";
}
