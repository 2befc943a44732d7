package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;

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
 * prices, the one-time code, the order, its payment status and the APDU session), and the card is
 * issued to the watch.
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
        TransitAddActivityTest.payAndIssue(TransitAddActivityTest.addScreen(1), ChinaServices.BEIJING_AID);
        boolean checked = false;
        for (StubRequest request : StubServer.current().requests()) {
            checked |= request.path.endsWith("pmt/transit/deviceeligibilitycheck");
        }
        assertTrue(checked);
    }
}
