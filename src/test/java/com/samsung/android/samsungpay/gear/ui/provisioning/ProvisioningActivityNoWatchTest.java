package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.WatchPeer;

/**
 * Provisioning's no-watch branch: Bluetooth is on but the watch is not connected over it (it is
 * reachable over Wi-Fi only), so after the Bluetooth check's one wait the walk stops at the
 * "watch not connected" dialog, and dismissing it ends provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityNoWatchTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aWatchNotConnectedOverBluetoothStopsTheWalkAtItsDialog() throws Exception {
        SAAgentV2.detachPeer();
        // Transport 1: Wi-Fi (SAServiceProfile), not Bluetooth (2).
        SAAgentV2.attachPeer(new WatchPeer(new WatchPeer.Info("RFAW20251215", "SM-R890", "Galaxy Watch",
                "AA:BB:CC:DD:EE:02", 1, "NFC")));

        ProvisioningRun run = ProvisioningRun.start();
        assertNull(run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 8));

        Dialog notConnected = ShadowDialog.getLatestDialog();
        assertTrue(notConnected.isShowing());
        assertEquals(run.walk.getString(R.string.error_gear_connection),
                ((TextView) notConnected.findViewById(R.id.dialog_txt_message)).getText().toString());
        notConnected.dismiss();
        PhoneStandIns.settle();
        assertTrue(run.walk.isFinishing());
    }
}
