/*
 * Drives the push SDK's FCM token handling end to end under Robolectric. Provisioning the phone
 * starts the SDK, which takes its token from the Fcm shadow and queues a client upload;
 * SmpJobs.runJob runs that upload against the stub server. The test then resolves the app's
 * MESSAGING_EVENT service, hands it a new token and runs the same upload job again. Finally it
 * reads the stub server's requests to check that both uploads carry the same smpid.
 */
package com.samsung.android.sdk.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.push.SpayPushService;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.task.STask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * The push SDK started by provisioning registers for FCM and uploads the client to the push
 * server; when FCM later hands the app a new token, the SDK keeps it and uploads the client again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SmpJobs.WorkKeepingJobScheduler.class, SmpFcmServiceTest.Fcm.class},
        instrumentedPackages = "com.google.firebase.messaging")
public class SmpFcmServiceTest {

    /** FCM on the phone: it hands out the current registration token. */
    @Implements(value = FirebaseMessaging.class, isInAndroidSdk = false)
    public static class Fcm {
        /**
         * Static, so the instance built by getInstance and every later getToken read the same
         * value.
         */
        static String token = "fcm-token-1";

        /**
         * Builds a FirebaseMessaging through Unsafe.allocateInstance without running its
         * constructor, so no Firebase app has to be set up. Setting Robolectric's __robo_data__
         * field to a new Fcm makes the instrumented class route its calls, such as getToken, to
         * this shadow.
         */
        @Implementation
        protected static FirebaseMessaging getInstance() throws Exception {
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            Object u = unsafe.get(null);
            FirebaseMessaging fcm = (FirebaseMessaging) u.getClass().getMethod("allocateInstance", Class.class)
                    .invoke(u, FirebaseMessaging.class);
            Field shadow = FirebaseMessaging.class.getDeclaredField("__robo_data__");
            shadow.setAccessible(true);
            shadow.set(fcm, new Fcm());
            return fcm;
        }

        @Implementation
        protected Task<String> getToken() {
            // An already completed task carrying the current token, so the SDK gets its answer
            // without waiting on FCM.
            return Tasks.forResult(token);
        }
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aNewTokenIsKeptAndTheClientUploadedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProvisionedPhone.provision();
        // Runs the work that provisioning posted to the main looper, so the SDK's start has
        // finished before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK uploads clients from Samsung phones only.
        ShadowBuild.setManufacturer("samsung");
        // One job id serves both uploads; runJob hands over whatever work was enqueued for it so
        // far.
        int upload = STask.CommonAction.UPLOAD_CLIENTS.getJobId();
        // Provisioning started the SDK: it registered with FCM and queued the client's first upload.
        assertEquals("fcm fcm-token-1", PrefManager.getInstance(app).getPushType() + " " + Smp.getPushToken(app));
        // Runs the first upload; the stub server's answer gives the SDK the smpid read next.
        SmpJobs.runJob(upload);
        String smpId = PrefManager.getInstance(app).getSmpId();
        assertNotNull(smpId);

        // Resolving the event through the package manager checks that the manifest routes FCM's
        // MESSAGING_EVENT to SpayPushService before that service is built and given the new token
        // directly.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(SpayPushService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(SpayPushService.class, event).create().get().onNewToken("fcm-token-2");
        // The second upload, queued by the token change, runs here.
        SmpJobs.runJob(upload);

        assertEquals("fcm-token-2", Smp.getPushToken(app));
        // Only /smpid/issue requests count as client uploads; any other calls the SDK makes to the
        // stub server are left out.
        List<JsonObject> uploads = StubServer.current().requests().stream()
                .filter(r -> r.path.endsWith("/smpid/issue")).map(StubRequest::jsonObject).collect(Collectors.toList());
        assertEquals(2, uploads.size());
        // The second upload reuses the smpid issued by the first, so the token change does not
        // register a new client.
        assertEquals(smpId, uploads.get(1).get("smpid").getAsString());
    }
}
