/*
 * Stand-in for com.tencent.bugly.Bugly (crash report SDK; the served jar fails the JVM's
 * verifier): init is accepted; nothing is reported.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
    }
}
