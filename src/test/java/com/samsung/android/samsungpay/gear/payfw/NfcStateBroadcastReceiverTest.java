/*
 * Broadcasts NFC adapter states to the app set up by WatchHost and checks the payment framework
 * through ShadowSspayImpl and Sspay. Only the transition states act: TURNING_ON initializes the
 * framework, TURNING_OFF deinitializes it, and the settled ON and OFF states change nothing. After
 * shutdown, stopPay reports the not-initialized error.
 */
package com.samsung.android.samsungpay.gear.payfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In the framework's process (registered by the watch Application), NFC turning on starts the
 * payment framework and NFC turning off shuts it down; the settled states change nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class NfcStateBroadcastReceiverTest {

    @Test
    public void nfcTurningOnStartsAndTurningOffStopsTheFramework() {
        Context app = WatchHost.setUp();

        // A settled ON state arriving first leaves the framework down.
        nfcState(app, NfcAdapter.STATE_ON);
        assertFalse(ShadowSspayImpl.initialized);

        // TURNING_ON starts it. The receiver's mInitialized flag, the shadow device and Sspay all
        // report up.
        nfcState(app, NfcAdapter.STATE_TURNING_ON);
        assertTrue(ShadowSspayImpl.initialized);
        assertTrue(NfcStateBroadcastReceiver.mInitialized.get());
        assertTrue(Sspay.getInstance().isInitialized());

        // OFF alone does not shut the framework down.
        nfcState(app, NfcAdapter.STATE_OFF);
        assertTrue(ShadowSspayImpl.initialized);

        // TURNING_OFF deinitializes it, and Sspay then rejects calls.
        nfcState(app, NfcAdapter.STATE_TURNING_OFF);
        assertFalse(ShadowSspayImpl.initialized);
        assertFalse(Sspay.getInstance().isInitialized());
        // stopPay returns the not-initialized error instead of reaching the device.
        assertEquals(SspayErrorE.SSPAY_ERROR_NOT_INITIALIZED.getValue(), Sspay.getInstance().stopPay());
    }

    private static void nfcState(Context app, int state) {
        app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, state));
        // Idling delivers the broadcast and any work it posts before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
