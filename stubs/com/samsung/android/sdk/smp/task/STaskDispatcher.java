// Stand-in for the marketing push SDK's STaskDispatcher (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.task;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.smp.SmpJobService;
import com.samsung.android.sdk.smp.common.util.SmpLog;

/**
 * Hands tasks to SmpJobService through the job scheduler, now or at a given time. A task's job id
 * comes from its action, so a later alarm for the same action replaces the earlier one.
 */
public class STaskDispatcher {
    private static final String TAG = STaskDispatcher.class.getSimpleName();

    public static void dispatchOnService(Context context, STask task) {
        enqueue(context, task, task.getAction().getJobId(), 0);
    }

    /**
     * Runs the task at triggerTimeMillis (at once when that time has passed).
     *
     * @param jobId the job the task runs under (the action's job id for the SDK's own tasks)
     */
    public static void setDispatchAlarm(Context context, STask task, long triggerTimeMillis, int jobId) {
        long delay = Math.max(0, triggerTimeMillis - System.currentTimeMillis());
        enqueue(context, task, jobId, delay);
    }

    public static void cancelDispatchAlarm(Context context, STask task) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            scheduler.cancel(task.getAction().getJobId());
        }
    }

    private static void enqueue(Context context, STask task, int jobId, long delayMillis) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            SmpLog.e(TAG, "fail to dispatch " + task + ". no job scheduler");
            return;
        }
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, SmpJobService.class));
        if (delayMillis > 0) {
            builder.setMinimumLatency(delayMillis);
        }
        Intent work = new Intent().putExtras(task.toBundle());
        scheduler.enqueue(builder.build(), new JobWorkItem(work));
        SmpLog.d(TAG, "dispatched " + task + " job " + jobId + " delay " + delayMillis);
    }
}
