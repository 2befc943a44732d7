/*
 * Runs CommonJobService on hand-built JobParameters. The first test puts an action, the handler's
 * class name and two ordinary extras in the job's extras; it expects onStartJob to return true,
 * waits on the handler's latch, and checks that the handler got the service as its context and an
 * intent carrying the action and extras without the handler key, then polls until the job reports
 * it finished without a reschedule. The second test names no handler and expects onStartJob to
 * return false. RecordingHandler keeps what it receives in static fields because the test never
 * holds the instance the service creates.
 */
package com.samsung.android.samsungpay.gear.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobParameters;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.JobHandler;

/** A job with an action and a handler named in its extras: the service hands the handler the rebuilt intent. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobServiceTest {

    /** The handler the job names; it keeps what it was given. */
    public static class RecordingHandler implements JobHandler {
        /**
         * Count of one and never reset: the first handleIntentFromJobService call in the process
         * opens it for good, so a second test relying on it would pass its await at once.
         */
        static final CountDownLatch handled = new CountDownLatch(1);
        static Context context;
        static Intent intent;

        @Override
        public void setContext(Context context) {
            // The service passes itself here; the test checks that with assertSame.
            RecordingHandler.context = context;
        }

        @Override
        public void handleIntentFromJobService(Intent intent) {
            RecordingHandler.intent = intent;
            // The intent is stored before the count-down, so once await returns, intent is already
            // set.
            handled.countDown();
        }
    }

    @Test
    public void jobRunsTheNamedHandlerWithTheRebuiltIntent() throws Exception {
        // The system binds the job service only through this permission.
        assertEquals("android.permission.BIND_JOB_SERVICE", RuntimeEnvironment.getApplication().getPackageManager()
                .getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), CommonJobService.class), 0)
                .permission);

        // A string and an int extra check that values of both types reach the rebuilt intent
        // unchanged.
        PersistableBundle extras = new PersistableBundle();
        extras.putString("EXTRA_INTENT_ACTION", "com.samsung.android.samsungpay.gear.action.SYNC");
        extras.putString("EXTRA_JOB_HANDLER", RecordingHandler.class.getName());
        extras.putString("cardId", "card-7");
        extras.putInt("retry", 2);

        // Only create() runs; onStartJob is then called directly, as the system would once the job
        // starts.
        CommonJobService service = Robolectric.buildService(CommonJobService.class).create().get();
        // Returning true tells the system the job keeps running after onStartJob returns and will
        // report its end itself.
        assertTrue(service.onStartJob(jobParameters(extras)));

        // The handler may run after onStartJob returns; a bounded await fails the test after 5 s
        // instead of hanging it.
        assertTrue(RecordingHandler.handled.await(5, TimeUnit.SECONDS));
        assertSame(service, RecordingHandler.context);
        assertEquals("com.samsung.android.samsungpay.gear.action.SYNC", RecordingHandler.intent.getAction());
        assertEquals("card-7", RecordingHandler.intent.getStringExtra("cardId"));
        assertEquals(2, RecordingHandler.intent.getIntExtra("retry", 0));
        // The key that names the handler is used by the service and left out of the handler's
        // intent.
        assertFalse(RecordingHandler.intent.hasExtra("EXTRA_JOB_HANDLER"));

        // Once the handler is done, the job tells the system it has ended.
        ShadowJobService job = shadowOf(service);
        // Polls for up to 50 × 100 ms = 5 s for the job to be marked finished.
        for (int i = 0; i < 50 && !job.getIsJobFinished(); i++) {
            Thread.sleep(100);
        }
        assertTrue(job.getIsJobFinished());
        // The job ends without asking the system to run it again.
        assertFalse(job.getIsRescheduleNeeded());
    }

    @Test
    public void jobWithoutAHandlerHasNothingLeftToRun() {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("EXTRA_INTENT_ACTION", "com.samsung.android.samsungpay.gear.action.SYNC");

        CommonJobService service = Robolectric.buildService(CommonJobService.class).create().get();
        // False means the service left no work running, so the system treats the job as done at
        // once.
        assertFalse(service.onStartJob(jobParameters(extras)));
    }

    /** The parameters the system hands a started job (job id 1, the given extras). */
    private static JobParameters jobParameters(PersistableBundle extras) {
        // JobParameters has no public constructor, so it is built by reflection; the argument
        // types must match the constructor of the platform the test runs on exactly, or the call
        // throws. Only the job id 1 and the extras carry values that matter here.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 1),
                ClassParameter.from(PersistableBundle.class, extras),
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
}
