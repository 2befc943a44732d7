package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.samsung.android.samsungpay.gear.payfw.NfcStateBroadcastReceiver;
import com.samsung.android.samsungpay.gear.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppContextHolder;

/**
 * The watch build's Application, started in the payment framework's process (the app's own
 * process name): it hands its context to the watch components and listens for NFC state changes
 * so the framework follows NFC; when the app's screens are hidden it stops the pay services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungPayCommonApplication.class)
public class SamsungPayCommonApplicationTest {

    @Test
    public void frameworkProcessListensForNfcStateChanges() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SamsungPayCommonApplication.class, app.getClass());
        assertSame(app, AppContextHolder.getContext().getApplicationContext());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver == NfcStateBroadcastReceiver.INSTANCE
                && w.intentFilter.hasAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)));
    }

    @Test
    public void hiddenAppStopsThePayServices() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GuideAppActivity.class, new Intent(app, GuideAppActivity.class)).setup().pause().stop();

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
