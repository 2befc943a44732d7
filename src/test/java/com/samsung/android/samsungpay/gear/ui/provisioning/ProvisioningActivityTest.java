package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * Provisioning's network branch: started without a signal, the network check stops the walk with
 * the Retry / Cancel dialog, and nothing is asked of the servers; once the phone is online again,
 * Retry lets the walk go on to the server lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void offlineStopsAtTheNetworkDialogAndRetryGoesOn() throws InterruptedException {
        // Mobile data is on, but the active network has no internet: no signal.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDataEnabled(true);
        PhoneStandIns.disconnectNetwork();

        Activity launcher = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent provisioning = shadowOf(launcher).getNextStartedActivity();
        Activity walk = Robolectric.buildActivity(ProvisioningActivity.class, provisioning).setup().get();
        PhoneStandIns.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(walk.getString(R.string.btn_text_retry),
                ((TextView) dialog.findViewById(R.id.dialog_btn_cancel)).getText().toString());
        assertFalse(serverGot("gld"));

        PhoneStandIns.connectNetwork();
        // Retry (the dialog's negative button).
        dialog.findViewById(R.id.dialog_btn_cancel).performClick();
        PhoneStandIns.settle();

        assertFalse(dialog.isShowing());
        assertTrue(serverGot("gld"));
    }

    private static boolean serverGot(String path) {
        for (StubRequest request : StubServer.current().requests()) {
            if (request.path.equals(path) || request.path.startsWith(path + "/")) {
                return true;
            }
        }
        return false;
    }
}
