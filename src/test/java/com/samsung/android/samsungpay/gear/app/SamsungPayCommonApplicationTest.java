package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.nfc.NfcAdapter;

import com.samsung.android.samsungpay.gear.payfw.NfcStateBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppContextHolder;

/**
 * The watch build's Application, started in the payment framework's process (the app's own
 * process name): it hands its context to the watch components and listens for NFC state changes
 * so the framework follows NFC.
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
}
