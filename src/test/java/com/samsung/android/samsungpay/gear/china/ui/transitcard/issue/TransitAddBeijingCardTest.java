package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.onlinepayment.TransitOnlinePayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * Adding the Beijing card from the home screen's transit tile, as TransitAddActivityTest adds the
 * Lingnan one: its TSM takes the payment server's own steps (the device eligibility check, the
 * prices, the one-time code, the order, its cancel, its payment status and the APDU session), and
 * the card is issued to the watch on a new try after UnionPay refused the first payment.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitAddBeijingCardTest {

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
    public void aBeijingCardPassesItsTsmsEligibilityCheckAndIsIssued() throws Exception {
        StubServer.current().china().offerBeijingCard();
        // UnionPay refuses the first payment: the order is cancelled with the server.
        TransitAddActivity first = TransitAddActivityTest.addScreen(1);
        TransitOnlinePayActivity payScreen = TransitAddActivityTest.payScreen(shadowOf(first).getNextStartedActivity(),
                ChinaServices.BEIJING_AID);
        Intent unionPayApp = TransitAddActivityTest.payInUnionPay(payScreen);
        shadowOf(payScreen).receiveResult(unionPayApp, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        PhoneStandIns.settle();
        assertEquals("CANCEL", StubServer.current().china().transitOrderStatus(unionPayApp.getStringExtra("tn")));
        // Both screens are left; a new try from the tile issues the card.
        payScreen.finish();
        first.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
        TransitAddActivityTest.payAndIssue(TransitAddActivityTest.addScreenFromTile(1), ChinaServices.BEIJING_AID);
        boolean checked = false;
        for (StubRequest request : StubServer.current().requests()) {
            checked |= request.path.endsWith("pmt/transit/deviceeligibilitycheck");
        }
        assertTrue(checked);
    }
}
