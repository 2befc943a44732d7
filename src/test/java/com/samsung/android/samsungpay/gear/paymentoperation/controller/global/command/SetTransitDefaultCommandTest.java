/*
 * Links a watch, adds and syncs one card, then issues the transit requests through
 * PaymentOperation one at a time. It settles after each request, so the answers land in the shared
 * Results list in call order. The assertions rely on that order: positions 0 to 2 hold the first
 * three successes, 3 holds the failed default, and 4 and 5 hold status set and get. The final
 * checks read the watch wallet's settings.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperationTest;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.watch.WatchWallet;
import unnamed.OpenloopPreferences;

/**
 * The transit set-up requests run by PaymentOperation (TurnOnNfcCommand, SetDefaultPayAppCommand,
 * SetTransitDefaultCommand, SetTransitStatusCommand, GetTransitStatusCommand): each changes the
 * watch's transit settings and answers the caller; a default card the watch does not hold fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTransitDefaultCommandTest {
    @Before
    public void setUp() throws InterruptedException {
        // The linked-watch setup is shared with PaymentOperationTest.
        PaymentOperationTest.setUpLinkedWatch();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void transitSettingsReachTheWatch() throws Exception {
        WatchWallet wallet = WatchCards.watch().getWallet();
        WatchWallet.Card card = wallet.addActiveCard("VISA", "Metro", "2468");
        // Syncing makes the card known to the phone before it is named as the transit default.
        WatchCards.syncCard(card.enrollmentId);

        AcceptTncCommandTest.Results results = new AcceptTncCommandTest.Results();
        PaymentOperation operation = PaymentOperation.getInstance();
        operation.turnOnNfc(results);
        PhoneStandIns.settle();
        operation.setDefaultPayApp(results);
        PhoneStandIns.settle();
        operation.setTransitDefault(card.enrollmentId, results);
        PhoneStandIns.settle();
        // The home screen's transit tile reads the card the watch confirmed.
        assertEquals(card.enrollmentId, OpenloopPreferences.getInstance().getCheckTransitCard());
        // The watch holds no card with this id; its answer is expected as a failure at position 3,
        // and the later wallet check shows that the transit card is still the one set before.
        operation.setTransitDefault("not-on-the-watch", results);
        PhoneStandIns.settle();
        // Status 1 is set and then read back; the wallet check at the end expects 1.
        operation.setTransitStatus(1, results);
        PhoneStandIns.settle();
        operation.getTransitStatus(results);
        PhoneStandIns.settle();

        assertEquals(6, results.results.size());
        assertEquals(List.of("ok TURN_ON_NFC", "ok SET_DEFAULT_PAY_APP", "ok SET_TRANSIT_DEFAULT"),
                results.results.subList(0, 3));
        assertTrue(results.results.get(3).startsWith("fail SET_TRANSIT_DEFAULT"));
        assertEquals(List.of("ok SET_TRANSIT_STATUS", "ok GET_TRANSIT_STATUS"), results.results.subList(4, 6));
        assertTrue(wallet.isNfcOn());
        assertTrue(wallet.isDefaultPayApp());
        assertEquals(card.enrollmentId, wallet.getTransitEnrollmentId());
        assertEquals(1, wallet.getTransitStatus());
    }
}
