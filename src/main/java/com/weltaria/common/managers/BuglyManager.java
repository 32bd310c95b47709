package com.weltaria.common.managers;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports caught exceptions to Bugly.
 */
public class BuglyManager {

    /**
     * Made through DBTClient.getManager, which needs this class's public no-argument constructor.
     */
    public void postCatchedException(Throwable t) {
        CrashReport.postCatchedException(t);
    }
}
