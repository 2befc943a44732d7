/*
 * Checks that the card sync started by the sync alarm hands the payment framework nothing until
 * the framework service is bound, and then hands it an empty card list. The test turns NFC on and
 * fires the sync alarm as a broadcast, then checks that no tokens have been synced yet. It then
 * binds the framework service and starts the UI-side initializer. Finally it polls until the
 * shadow records the synced tokens.
 */
package com.samsung.android.samsungpay.gear.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AlarmScheduler;
import unnamed.PayServiceInitializer;

/**
 * The sync alarm's card sync waits for the payment framework connection and then hands the
 * framework the watch's card list (empty on a fresh watch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class CardSyncManagerTest {

    @Test
    public void syncWaitsForTheFrameworkConnectionThenSendsTheCardList() throws Exception {
        // The host set-up returns a context that is cast to Application, so that bind
        // registrations and broadcasts go through the shadow application.
        Application app = (Application) WatchHost.setUp();
        // NFC on: the framework process starts the framework
        app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_TURNING_ON));
        idle();

        app.sendBroadcast(new Intent(app, com.samsung.android.samsungpay.gear.service.utils.alarm.AlarmReceiver.class)
                .setAction(AlarmScheduler.ACTION_ALARM_TRIGGER).putExtra("ALARM_ID", MainService.SYNC_ALARM_ID));
        idle();
        // The framework has no binder registered yet, so the sync must not have reached it.
        assertNull(ShadowSspayImpl.lastSyncedTokens);

        // the UI process binds the framework service
        Intent bind = new Intent(app, SspayService.class);
        // The binder comes from a real SspayService instance built by Robolectric. The next line
        // registers it so that a later bindService for this intent is answered with it.
        IBinder binder = Robolectric.buildService(SspayService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SspayService.class), binder);
        // This must run after the registration above, so that the bind it triggers finds the
        // binder.
        PayServiceInitializer.initialize();
        // The loop runs at most 50 rounds, about one second of sleep in all. Each round idles the
        // main looper and sleeps 20 ms, and the loop stops as soon as the tokens are set.
        for (int i = 0; i < 50 && ShadowSspayImpl.lastSyncedTokens == null; i++) {
            idle();
            Thread.sleep(20);
        }
        // A fresh watch holds no cards, so a completed sync gives an empty array rather than null.
        assertArrayEquals(new String[0], ShadowSspayImpl.lastSyncedTokens);
    }

    /**
     * Runs the tasks queued on the main looper, including delivery of the broadcasts sent above.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
