/*
 * Stand-in for com.tencent.bugly.beta.Beta (upgrade/hot-fix SDK; the served jar fails the JVM's
 * verifier and needs Tinker, which is not served): installTinker does nothing.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void installTinker() {
    }
}
