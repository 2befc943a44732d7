package com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import unnamed.PayResult;

/**
 * The pay screen's answers from the UnionPay app other than success (its pay walk is in
 * TransitAddActivityTest): the order is cancelled with the server and a new one can be paid.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitOnlinePayActivityTest {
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
    public void orderCancelledOrFailedInUnionPayIsCancelledAndCanBePaidAgain() throws Exception {
        TransitOnlinePayActivity payScreen =
                TransitAddActivityTest.payScreen(shadowOf(TransitAddActivityTest.addScreen()).getNextStartedActivity());
        String[] answers = {"cancel", "fail"};
        PayResult[] results = {PayResult.PAY_RESULT_CANCEL, PayResult.PAY_RESULT_FAIL};
        java.util.Set<String> tns = new java.util.HashSet<>();
        for (int i = 0; i < answers.length; i++) {
            // Each payment is a new order (a cancelled one can't be paid).
            Intent unionPayApp = TransitAddActivityTest.payInUnionPay(payScreen);
            String tn = unionPayApp.getStringExtra("tn");
            assertTrue(tns.add(tn));
            shadowOf(payScreen).receiveResult(unionPayApp, Activity.RESULT_OK, new Intent().putExtra("pay_result", answers[i]));
            PhoneStandIns.settle();
            // The screen stays, gives the add screen the reason, the server's order is cancelled
            // and Pay can be tapped again.
            assertEquals(results[i].getCode(), shadowOf(payScreen).getResultCode());
            assertFalse(payScreen.isFinishing());
            assertEquals("CANCEL", StubServer.current().china().transitOrderStatus(tn));
            assertTrue(payScreen.findViewById(R.id.transit_payment_button).isEnabled());
        }
    }
}
