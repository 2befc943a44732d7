package com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Pay on the pay screen with the phone offline (beside TransitOnlinePayActivityTest, in a class of
 * its own: the phone is provisioned once per process).
 */
@RunWith(RobolectricTestRunner.class)
public class TransitOnlinePayOfflineTest {
    @Before
    public void setUp() {
        // The home screen reads its display (the tile cutout), as on a device.
        System.setProperty("robolectric.createActivityContexts", "true");
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void payOfflineShowsTheNetworkErrorAndSendsNothingThenGoesOnOnline() throws Exception {
        TransitOnlinePayActivity payScreen =
                TransitAddActivityTest.payScreen(shadowOf(TransitAddActivityTest.addScreen()).getNextStartedActivity());
        // Offline: the active network has no internet (and mobile data is off).
        PhoneStandIns.disconnectNetwork();
        int sent = StubServer.current().requests().size();
        payScreen.findViewById(R.id.transit_payment_button).performClick();
        PhoneStandIns.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(payScreen.getString(R.string.network_err_mobile_data_off),
                ((TextView) dialog.findViewById(R.id.dialog_txt_message)).getText().toString());
        assertEquals(sent, StubServer.current().requests().size());
        assertNull(shadowOf(payScreen).getNextStartedActivity());

        // Online again, the same tap makes the order and starts the UnionPay app with it.
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        PhoneStandIns.connectNetwork();
        assertNotNull(TransitAddActivityTest.payInUnionPay(payScreen).getStringExtra("tn"));
    }
}
