/*
 * Stand-in for com.tencent.bugly.BuglyStrategy (crash report SDK; the served jar fails the JVM's
 * verifier): the settings are accepted and unused.
 */
package com.tencent.bugly;

public class BuglyStrategy {

    public BuglyStrategy setUploadProcess(boolean uploadProcess) {
        return this;
    }

    public BuglyStrategy setAppReportDelay(long delayMillis) {
        return this;
    }

    public BuglyStrategy setAppChannel(String channel) {
        return this;
    }
}
