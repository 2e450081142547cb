/*
 * Stand-in for cn.jpush.android.api.JPushInterface (push service SDK, not served): calls are
 * accepted and do nothing; there is no push connection.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Empty here; JPush's init starts the push service and its registration.
     */
    public static void init(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
    }

    /** No registration: always "". */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
