/*
 * Attaches a PhonePeer as the watch's link to the phone, starts the watch host and checks that
 * NFCStateListener is registered for adapter state changes. Two broadcasts, turning on then
 * turning off, are delivered by idling the main looper, and the test expects exactly two NFC_STATE
 * messages, in that order, holding 1 and -1.
 */
package com.samsung.android.samsungpay.gear.common.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.app.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import standin.phone.PhonePeer;
import unnamed.ConnectionManager;

/**
 * Under the watch's Application, NFC state changes are reported to the phone as NFC_STATE:
 * turning on and on as 1, every other state as -1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungPayCommonApplication.class, shadows = ShadowSspayImpl.class)
public class NFCStateListenerTest {
    /**
     * JUnit makes a new test instance per test, so every test records into a peer of its own.
     */
    private final PhonePeer phone = new PhonePeer();

    @Before
    public void setUp() {
        ConnectionManager.attach(phone);
    }

    @After
    public void tearDown() {
        // Detaches the peer so messages from later tests aren't sent to it.
        ConnectionManager.attach(null);
    }

    @Test
    public void nfcStatesAreReportedOverTheLink() {
        Application app = (Application) WatchHost.setUp();
        Intent change = new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        // Checks that the listener is declared for the adapter-state action, so the broadcasts
        // below reach it through the manifest.
        assertNotNull(app.getPackageManager().queryBroadcastReceivers(change, 0).stream()
                .filter(r -> r.activityInfo.name.equals(NFCStateListener.class.getName())).findFirst().orElse(null));

        app.sendBroadcast(new Intent(change).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_TURNING_ON));
        app.sendBroadcast(new Intent(change).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_TURNING_OFF));
        // The broadcasts are delivered on the main looper; without idling, the listener would not
        // yet have run.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> states = phone.receivedMessages().stream().filter(m -> m.contains("NFC_STATE"))
                .collect(Collectors.toList());
        // On failure, the whole message list is printed to show what was sent instead.
        assertEquals(String.valueOf(phone.receivedMessages()), 2, states.size());
        assertEquals(states.get(0), true, states.get(0).contains("\"nfc_state\":1"));
        assertEquals(states.get(1), true, states.get(1).contains("\"nfc_state\":-1"));
    }
}
