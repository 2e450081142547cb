/*
 * Stand-in for com.mob.MobSDK (Mob service SDK, not served): init is accepted and does nothing.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey) {
    }
}
