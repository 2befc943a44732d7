// Stand-in for the marketing push SDK's SMarketingTask (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.task;

/**
 * Job ids of the marketing display work. The basic marketing jobs (showing and re-showing a
 * marketing message) are rescheduled when the system stops them.
 */
public class SMarketingTask {
    /** First and last job id of the basic marketing jobs. */
    public static final int BASIC_MARKETING_JOB_ID_MIN = 1000;
    public static final int BASIC_MARKETING_JOB_ID_MAX = 1999;

    public static boolean isBasicMarketingTask(int jobId) {
        return jobId >= BASIC_MARKETING_JOB_ID_MIN && jobId <= BASIC_MARKETING_JOB_ID_MAX;
    }
}
