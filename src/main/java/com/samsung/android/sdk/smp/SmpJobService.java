/*
 * Runs SMP background tasks under JobScheduler on a private worker thread. onCreate starts a
 * HandlerThread, and onStartJob posts the job's JobParameters to its handler. The handler drains
 * every queued JobWorkItem, turns each intent's extras into an STask for STaskHandler, then
 * reports the job finished. onDestroy clears the running flag and quits the looper, and onStopJob
 * asks for rescheduling only for basic marketing jobs.
 */
package com.samsung.android.sdk.smp;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.taskhandler.STaskHandler;

@TargetApi(26)
public class SmpJobService extends JobService {
    private static final String TAG = SmpJobService.class.getSimpleName();
    private static final String KEY_JOBPARAMS = "JOBPARAMS";
    private volatile Looper mServiceLooper;
    private volatile JobServiceHandler mServiceHandler;

    public SmpJobService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmpLog.d(TAG, "onCreate");

        HandlerThread workerThread = new HandlerThread("SmpJobService");
        workerThread.start();
        mServiceLooper = workerThread.getLooper();
        mServiceHandler = new JobServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmpLog.d(TAG, "onDestroy");

        if (mServiceHandler != null) {
            mServiceHandler.setServiceRunning(false);
            mServiceHandler = null;
        }
        if (mServiceLooper != null) {
            mServiceLooper.quit();
            mServiceLooper = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (mServiceHandler == null) {
            SmpLog.w(TAG, "already destroyed");
            // Returning true after destruction tells JobScheduler the job is still in progress,
            // although no message is posted and jobFinished is never called for it.
            return true;
        }

        Message msg = mServiceHandler.obtainMessage();
        // The job id becomes msg.what and the parameters travel in the bundle. Returning true
        // below tells JobScheduler the work continues on the worker thread until jobFinished.
        msg.what = params.getJobId();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_JOBPARAMS, params);
        msg.setData(bundle);
        mServiceHandler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SmpLog.i(TAG, "onStopJob - " + params.getJobId());

        int jobId = params.getJobId();
        // Returning true requests a reschedule from JobScheduler. Only basic marketing jobs get
        // one; every other stopped job is dropped.
        if (SMarketingTask.isBasicMarketingTask(jobId)) {
            SmpLog.i(TAG, "[" + jobId + "] reschedule marketing job");
            return true;
        }

        return false;
    }

    public class JobServiceHandler extends Handler {
        /**
         * Cleared by onDestroy so that a late handler run does not call jobFinished on a destroyed
         * service.
         */
        private boolean mIsServiceRunning = true;

        private JobServiceHandler(Looper looper) {
            super(looper);
        }

        private void setServiceRunning(boolean isRunning) {
            mIsServiceRunning = isRunning;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();

                JobParameters params = bundle.getParcelable(KEY_JOBPARAMS);
                if (params != null) {
                    // dequeueWork returns null once the queue is empty, ending the loop. Items
                    // without an intent are still passed to completeWork, so every dequeued item
                    // is completed.
                    while (true) {
                        JobWorkItem jobWorkItem = params.dequeueWork();
                        if (jobWorkItem == null)
                            break;

                        if (jobWorkItem.getIntent() != null) {
                            STask task = STask.fromBundle(jobWorkItem.getIntent().getExtras());

                            STaskHandler.handle(getApplicationContext(), task);
                        }
                        params.completeWork(jobWorkItem);
                    }
                    // jobFinished with false means no reschedule. It is skipped once onDestroy has
                    // cleared the flag, and an exception thrown above also skips it.
                    if (mIsServiceRunning) {
                        SmpJobService.this.jobFinished(params, false);
                    }
                }
            } catch (Exception e) {
                SmpLog.w(TAG, "Error while handling job. " + e.toString());
            }
        }
    }
}
