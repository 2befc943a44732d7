package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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

import java.time.Duration;

/**
 * Provisioning's no-watch branch with no watch on the link at all: the watch manager still has
 * its plugin enabled, so the walk goes on without the watch's details to the enabler check, whose
 * "Pay unavailable" dialog stays while the app idles; Close ends provisioning.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityNoWatchIdleTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void noWatchOnTheLinkStopsTheWalkAtItsDialogAndTheAppIdles() throws Exception {
        SAAgentV2.detachPeer();

        ProvisioningRun run = ProvisioningRun.start();
        assertNull(run.walkUntil(ProvisioningRun.screen(AcceptSamsungPayTnCActivity.class), 8));

        Dialog unavailable = ShadowDialog.getLatestDialog();
        assertTrue(unavailable.isShowing());
        assertEquals(run.walk.getString(R.string.SAMSUNG_PAY_UNAVAILABLE_TITLE),
                ((TextView) unavailable.findViewById(R.id.dialog_txt_title)).getText().toString());
        // A minute on, nothing is left to run and the dialog still shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        assertTrue(unavailable.isShowing());
        unavailable.findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.settle();
        assertTrue(run.walk.isFinishing());
    }
}
