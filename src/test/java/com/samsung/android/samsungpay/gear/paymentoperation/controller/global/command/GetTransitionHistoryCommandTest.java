package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.vas.transportcard.ui.TransitMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchWallet;
import unnamed.ActivityRegistry;

/**
 * GetTransitionHistoryCommand from its start in the app: the transit history screen, opened from
 * the home screen while the watch is linked and the user has a card, asks the watch for its rides
 * (GET_TRANSITION_HISTORY); the rides are recorded and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class GetTransitionHistoryCommandTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theHistoryScreenListsTheRidesTheWatchPaid() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Commute", "4242");
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "Bus 12");

        // The home screen's transit item starts it (the screen reaches the watch through the
        // home screen's scenario manager).
        ProvisionedPhone.openHome();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ActivityRegistry.getInstance().transitActivityClass);
        TransitMainActivity screen = Robolectric.buildActivity(TransitMainActivity.class, intent).setup().get();
        PhoneStandIns.settle();

        // One date header and the ride.
        assertEquals(2, screen.listView.getAdapter().getCount());
    }
}
