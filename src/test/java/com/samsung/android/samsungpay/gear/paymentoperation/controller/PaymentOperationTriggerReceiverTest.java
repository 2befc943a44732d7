package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;

/**
 * A result the watch reports on its own (no request of the app waits for it) is broadcast by the
 * accessory layer as the pay framework's notification; the receiver the Application registered runs
 * the command of its type with the message.
 */
// The job runs first, on the freshly started app (the app's singletons live per class, not per test).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PaymentOperationTriggerReceiverTest {
    @Test
    public void cardDeletedOnTheWatchIsDisposedInTheApp() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        try {
            watchDeletesTheCard();
        } finally {
            PhoneStandIns.tearDownFreshPhone();
        }
    }

    private static void watchDeletesTheCard() throws Exception {
        WatchCards.awaitFirstSync();
        WatchPeer watch = WatchCards.watch();
        WatchWallet.Card onWatch = watch.getWallet().addActiveCard("VISA", "Travel", "4321");
        CardInfoVO card = WatchCards.syncCard(onWatch.enrollmentId);
        assertNotNull(card);
        assertEquals(0, card.tokenStatus);

        assertTrue(watch.info("DELETE_CARD", watch.getWallet().deleteOnWatch(onWatch.tokenId)));
        PhoneStandIns.settle();

        // Disposed: the card leaves the app's database.
        assertNull(SpayCardManager.getInstance().getCardByEnrollmentId(onWatch.enrollmentId));

        // A reset the watch reports on its own has no command in the app: the unsupported-command
        // answer (RespondForUnsupportedCommand) takes it, and the app's cards stay as they are.
        WatchWallet.Card kept = watch.getWallet().addActiveCard("VISA", "Home", "8765");
        assertNotNull(WatchCards.syncCard(kept.enrollmentId));
        assertTrue(watch.info("DATA_RESET", new org.json.JSONObject()));
        PhoneStandIns.settle();
        assertNotNull(SpayCardManager.getInstance().getCardByEnrollmentId(kept.enrollmentId));
    }

    @Test
    public void statusOfEachActionIsItsCommand() {
        assertEquals(EStatus.VALIDATE_IDV, PaymentOperationTriggerReceiver.statusFor("VERIFY_IDV"));
        assertEquals(EStatus.SET_JWT_TOKEN, PaymentOperationTriggerReceiver.statusFor("ACC_TOKEN_REFRESHED"));
        assertEquals(EStatus.ENROLL_CARD_REF, PaymentOperationTriggerReceiver.statusFor("ENROLL_CARD_REF"));
        assertEquals(EStatus.NONE, PaymentOperationTriggerReceiver.statusFor("NOT_A_TYPE"));
        assertEquals(EStatus.NONE, PaymentOperationTriggerReceiver.statusFor(null));
    }
}
