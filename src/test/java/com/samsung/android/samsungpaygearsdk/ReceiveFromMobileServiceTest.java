package com.samsung.android.samsungpaygearsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.ui.independent.AboutGearActivity;

import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchPeer;
import unnamed.PropertyStore2;

/**
 * The gear SDK's requests from the companion and partners: ConnectionManager2's bind resolves to
 * ReceiveFromMobileService through the manifest, the caller is checked, and each request goes to
 * its accessory handler (AccessoryRequestDispatcher), which answers the partner's callback.
 */
// The job runs first, on the freshly started app (the app's singletons live per class, not per test).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SignatureCheckingPackageManager.class)
public class ReceiveFromMobileServiceTest {

    /** The partner's callback: every answer the service gives it. */
    static final class Answers extends ICommonCallback2.Stub {
        final List<String> types = new ArrayList<>();
        final List<Bundle> results = new ArrayList<>();

        @Override
        public void notifyResult(String endpoint, boolean isSuccess, Bundle result) {
            types.add(endpoint + ":" + isSuccess);
            results.add(result);
        }
    }

    /** The bind ConnectionManager2 makes, resolved through the manifest, and the binder it gets. */
    static RequestToGearInterface bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_MOBILE_CS")
                .setPackage("com.samsung.android.samsungpay.gear");
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the bind does not resolve", resolved);
        assertEquals(ReceiveFromMobileService.class.getName(), resolved.serviceInfo.name);
        IBinder binder = Robolectric.buildService(ReceiveFromMobileService.class, intent).create().get().onBind(intent);
        return RequestToGearInterface.Stub.asInterface(binder);
    }

    @Test
    public void startCaActivityRequestOpensTheAboutScreen() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        // The gear SDK's requests are served for the Korean watches (DeviceConditionChecker): this
        // phone's watch is one, in place of the default one.
        SAAgentV2.detachPeer();
        WatchPeer.Info korean = new WatchPeer.Info("RFAW20251215", "SM-R770", "Gear S3", "AA:BB:CC:DD:EE:02", 2, "ALL");
        korean.countryCode = "KR";
        SAAgentV2.attachPeer(new WatchPeer(korean));
        // The phone was provisioned in Korea.
        PropertyStore2.getInstance().setPROVEDCountryISO("450", "05", "KR");
        try {
            partnerOpensTheAboutScreen();
        } finally {
            PhoneStandIns.tearDownFreshPhone();
        }
    }

    private static void partnerOpensTheAboutScreen() throws Exception {
        WatchCards.awaitFirstSync();
        RequestToGearInterface service = bind();
        Answers answers = new Answers();
        Bundle version = new Bundle();
        version.putString("version", "1.1.1.0");
        assertTrue(service.sendRequest("partner", answers, version));

        Bundle request = new Bundle();
        request.putString("activity", "aboutGear");
        request.putString("params", "{}");
        assertEquals(1, service.startCAActivity(request));
        PhoneStandIns.settle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", started);
        assertEquals(AboutGearActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0));

        // The partner asks the watch to set its screen lock (PrivacyLockRequester): the request
        // goes to the watch, which locks, and the partner hears the result.
        assertEquals(1, service.requestGearPrivacyLock(new Bundle()));
        PhoneStandIns.settle();
        assertTrue(WatchCards.watch().getWallet().isLocked());
        Bundle locked = answers.results.get(answers.types.indexOf("requestGearPrivacyLock:true"));
        assertTrue(locked.getBoolean("lock_info"));

        // A request with no handler in this app is answered at once as not available.
        assertEquals(1, service.getGearDeviceInfo(new Bundle()));
        assertTrue(answers.types.contains("getGearDeviceInfo:false"));
        assertEquals(6603, answers.results.get(answers.types.indexOf("getGearDeviceInfo:false")).getInt("errorCode"));
    }

    @Test
    public void untrustedCallerIsRefused() throws Exception {
        RequestToGearInterface service = bind();
        PartnerApps.installOtherSigned("com.example.partner", android.os.Process.myUid() + 1000);
        ShadowBinder.setCallingUid(android.os.Process.myUid() + 1000);
        try {
            service.startCAActivity(new Bundle());
            fail("an untrusted caller got through");
        } catch (SecurityException expected) {
            // Access denied, and the listener is dropped.
        } finally {
            ShadowBinder.setCallingUid(android.os.Process.myUid());
        }
        assertNull(ReceiveFromMobileService.listener);
    }
}
