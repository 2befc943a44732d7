package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.watch.WatchWallet;

/**
 * The payment operations the app runs with the watch (PaymentOperation, its global commands, the
 * watch's transaction adapter): the card list synced from the watch into the app's database, and a
 * card deleted from the app on the watch and in the database (one the watch no longer has fails).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentOperationTest {
    @Before
    public void setUp() throws InterruptedException {
        setUpLinkedWatch();
    }

    /** A fresh phone whose watch link has done its first exchange. */
    public static void setUpLinkedWatch() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        WatchCards.awaitFirstSync();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void watchCardsAreSyncedThenDeleted() throws InterruptedException {
        WatchWallet wallet = WatchCards.watch().getWallet();
        WatchWallet.Card onWatch = wallet.addActiveCard("VISA", "My Visa", "1234");
        WatchWallet.Card gone = wallet.addActiveCard("MASTERCARD", "Work card", "9876");
        onWatch.holderName = "KIM MINSU";

        CardInfoVO card = WatchCards.syncCard(onWatch.enrollmentId);
        assertNotNull("the watch's card is not in the database", card);
        assertEquals(onWatch.tokenId, card.tokenId);
        assertEquals("My Visa", card.cardName);
        assertEquals(0, card.tokenStatus);
        // A new card's token data (GET_TOKEN_DATA, asked for by the sync) fills in what the list lacks.
        for (int i = 0; i < 10 && TextUtils.isEmpty(SpayCardManager.getInstance().getCardByEnrollmentId(onWatch.enrollmentId).cardHolderName); i++) {
            PhoneStandIns.settle();
        }
        assertEquals("KIM MINSU", SpayCardManager.getInstance().getCardByEnrollmentId(onWatch.enrollmentId).cardHolderName);
        CardInfoVO goneCard = SpayCardManager.getInstance().getCardByEnrollmentId(gone.enrollmentId);
        assertNotNull(goneCard);

        // A card gone from the watch meanwhile, without the phone hearing of it: the delete fails
        // and the card stays.
        wallet.deleteOnWatch(gone.tokenId);
        WatchCards.Results results = new WatchCards.Results();
        PaymentOperation.getInstance().deleteCard(goneCard, results);
        PhoneStandIns.settle();
        assertEquals(Collections.singletonList("fail DELETE_CARD"), results.results);
        assertEquals(0, SpayCardManager.getInstance().getCardByEnrollmentId(gone.enrollmentId).tokenStatus);

        results = new WatchCards.Results();
        PaymentOperation.getInstance().deleteCard(card, results);
        PhoneStandIns.settle();
        assertEquals(Collections.singletonList("ok DELETE_CARD"), results.results);
        assertTrue(wallet.getCards().isEmpty());
        // Disposed: the card leaves the app's database.
        assertNull(SpayCardManager.getInstance().getCardByEnrollmentId(onWatch.enrollmentId));
    }
}
