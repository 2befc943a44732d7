package com.samsung.android.samsungpay.gear.common.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import standin.watch.WatchPeer;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;

/**
 * NFC state changes are reported over the accessory link as NFC_STATE: turning on and on as 1,
 * every other state as -1.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCStateListenerTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void nfcStatesAreReportedOverTheLink() throws InterruptedException {
        WatchPeer peer = (WatchPeer) SAAgentV2.getAttachedPeer();
        WearableProviderManager.getInstance().findPeers();
        PhoneStandIns.settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);
        assertNotNull(app.getPackageManager().queryBroadcastReceivers(change, 0).stream()
                .filter(r -> r.activityInfo.name.equals(NFCStateListener.class.getName())).findFirst().orElse(null));

        app.sendBroadcast(new Intent(change).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_TURNING_ON));
        PhoneStandIns.settle();
        app.sendBroadcast(new Intent(change).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_TURNING_OFF));
        PhoneStandIns.settle();

        List<String> states = peer.receivedMessages().stream().filter(m -> m.contains("NFC_STATE"))
                .collect(Collectors.toList());
        assertEquals(String.valueOf(peer.receivedMessages()), 2, states.size());
        assertEquals(states.get(0), true, states.get(0).contains("\"nfc_state\":1"));
        assertEquals(states.get(1), true, states.get(1).contains("\"nfc_state\":-1"));
    }
}
