/*
 * Binds to the service that the watch-side action resolves to, and checks two of its answers. A
 * request from this app itself returns 2 and reports code 1004, as a failure, to the one
 * registered callback. A caller whose uid belongs to a package signed with another key gets a
 * SecurityException. Each test binds its own service instance through the manifest.
 */
package com.samsung.android.samsungpaygearsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch side's requests to the phone: ConnectionManager2's bind resolves to
 * ReceiveFromGearService through the manifest; after its trusted-caller check each request is
 * answered "no listener" (1004) to the registered callbacks, as written.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SignatureCheckingPackageManager.class)
public class ReceiveFromGearServiceTest {

    /**
     * Each answer is stored at the same index in both lists: endpoint plus success flag in types,
     * and the error code in codes.
     */
    static final class Answers extends ICommonCallback2.Stub {
        final List<String> types = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void notifyResult(String endpoint, boolean isSuccess, Bundle result) {
            types.add(endpoint + ":" + isSuccess);
            codes.add(result.getInt("errorCode"));
        }
    }

    /**
     * The action is resolved against this app's own package before the service is built, so a
     * manifest that lacks the service fails the asserts rather than binding.
     */
    private static IRequestToMobileInterface bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR")
                .setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the bind does not resolve", resolved);
        assertEquals(ReceiveFromGearService.class.getName(), resolved.serviceInfo.name);
        IBinder binder = Robolectric.buildService(ReceiveFromGearService.class, intent).create().get().onBind(intent);
        return IRequestToMobileInterface.Stub.asInterface(binder);
    }

    @Test
    public void requestIsAnsweredNoListener() throws Exception {
        IRequestToMobileInterface service = bind();
        Answers answers = new Answers();
        assertTrue(service.sendRequest("watch", answers, new Bundle()));

        // syncCardList returns 2 here, and its answer is already in answers when the call returns,
        // with no settling step.
        assertEquals(2, service.syncCardList(new Bundle()));

        assertEquals(1, answers.types.size());
        assertTrue(answers.types.get(0).endsWith(":false"));
        assertEquals(Integer.valueOf(1004), answers.codes.get(0));
    }

    @Test
    public void untrustedCallerIsRefused() throws Exception {
        IRequestToMobileInterface service = bind();
        int own = android.os.Process.myUid();
        PartnerApps.installOtherSigned("com.example.watchclient", own + 1000);
        // Calls on the binder now report the other package's uid as the caller, so the service
        // sees a package signed with another key.
        ShadowBinder.setCallingUid(own + 1000);
        try {
            service.syncCardList(new Bundle());
            fail("an untrusted caller got through");
        } catch (SecurityException expected) {
            // Access denied.
        } finally {
            // The calling uid is restored even when the assert fails, so later calls are not seen
            // as coming from the other signer.
            ShadowBinder.setCallingUid(own);
        }
    }
}
