package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Build;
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
 * Provisioning's pairing branch: a watch whose wallet supports only newer phone releases than this
 * phone's refuses the payment support check, so the watch is not valid (not supported). Its wallet
 * app is current, so the walk stops at pairing with the "unavailable" dialog (no terms screen), and
 * Close ends provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityPairingTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aWatchThatRefusesThePhoneStopsTheWalkAtUnavailable() throws Exception {
        WatchPeer.Info info = new WatchPeer.Info("RFAW20251216", "SM-R890", "Galaxy Watch",
                "AA:BB:CC:DD:EE:03", 2, "NFC");
        info.appVersion = "2.1.10000";
        info.minPhoneRelease = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]) + 1;
        SAAgentV2.detachPeer();
        SAAgentV2.attachPeer(new WatchPeer(info));

        ProvisioningRun run = ProvisioningRun.start();
        assertNull(run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 12));

        Dialog unavailable = ShadowDialog.getLatestDialog();
        assertTrue(unavailable.isShowing());
        assertEquals(run.walk.getString(R.string.SAMSUNG_PAY_UNAVAILABLE_TITLE),
                ((TextView) unavailable.findViewById(R.id.dialog_txt_title)).getText().toString());
        unavailable.findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.settle();
        assertTrue(run.walk.isFinishing());
    }
}
