/*
 * Stand-in for cn.jpush.android.api.CustomPushNotificationBuilder (push service SDK, not served):
 * holds the notification layout settings; nothing is ever shown.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int statusBarDrawable;
    public int layoutIconDrawable;

    /**
     * Arguments dropped; JPush's builder lays notifications out with them.
     */
    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
    }
}
