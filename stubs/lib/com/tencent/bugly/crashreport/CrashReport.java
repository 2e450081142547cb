/*
 * Stand-in for com.tencent.bugly.crashreport.CrashReport (crash report SDK; the served jar fails
 * the JVM's verifier): calls are accepted; nothing is reported.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.BuglyStrategy;

public class CrashReport {

    public static void setUserId(String userId) {
    }

    public static class UserStrategy extends BuglyStrategy {

        public UserStrategy(Context context) {
        }
    }
}
