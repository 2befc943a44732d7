package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ClipData;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.PersistableBundle;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.push.SpayPushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's side of the push SDK's jobs: a push message reaches the app's push service, and the
 * scheduler runs the enqueued job on SmpJobService.
 */
public final class SmpJobs {

    /** The system's job scheduler, keeping each job's enqueued work until the job runs. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Map<Integer, Deque<JobWorkItem>> work = new HashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.computeIfAbsent(job.getId(), id -> new ArrayDeque<>()).add(item);
            return super.enqueue(job, item);
        }
    }

    /** FCM hands the message to the service that the manifest names for MESSAGING_EVENT. */
    static void receivePush(RemoteMessage message) {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(SpayPushService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(SpayPushService.class, event).create().get().onMessageReceived(message);
    }

    /** Runs the one pending job on the service it names (bound through the job permission) until it finishes. */
    static void runPendingJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals("android.permission.BIND_JOB_SERVICE",
                app.getPackageManager().getServiceInfo(jobs.get(0).getService(), 0).permission);
        runJob(jobs.get(0).getId());
    }

    /** Runs the job of the given id on SmpJobService until it finishes. */
    static void runJob(int jobId) throws Exception {
        SmpJobService service = Robolectric.buildService(SmpJobService.class).create().get();
        assertTrue(service.onStartJob(jobParameters(jobId)));
        for (int i = 0; i < 100 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).getIsJobFinished());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last broadcast of the given action that the app sent. */
    static Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        assertTrue(action, last != null);
        return last;
    }

    /** What the system hands a started job: its id and a callback that gives out the job's enqueued work. */
    static JobParameters jobParameters(int jobId) throws Exception {
        // The work enqueued so far; work enqueued while the job runs belongs to its next run.
        Deque<JobWorkItem> queue = WorkKeepingJobScheduler.work.getOrDefault(jobId, new ArrayDeque<>());
        WorkKeepingJobScheduler.work.remove(jobId);
        Class<?> callbackType = Class.forName("android.app.job.IJobCallback");
        Binder binder = new Binder();
        Object callback = Proxy.newProxyInstance(callbackType.getClassLoader(), new Class<?>[] {callbackType},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return binder;
                        case "dequeueWork":
                            return queue.poll();
                        case "completeWork":
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        binder.attachInterface((IInterface) callback, callbackType.getName());
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, binder),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, jobId),
                ClassParameter.from(PersistableBundle.class, new PersistableBundle()),
                ClassParameter.from(Bundle.class, new Bundle()),
                ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null),
                ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
    }

    private SmpJobs() {
    }
}
