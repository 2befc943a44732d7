package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchWallet;

/**
 * GetTransactionDetailsCommand from its start in the app: the watch reports a reward card's token
 * (TOKEN_INFO), so the phone asks the watch for the card's details (REFRESH_CASH_CARD) and stores
 * the balance the watch holds.
 */
@RunWith(RobolectricTestRunner.class)
public class GetTransactionDetailsCommandTest {
    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        WatchCards.awaitFirstSync();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aRewardCardsTokenUpdateBringsItsBalance() throws Exception {
        // Balance, currency and expiry are set on the watch's card only; the phone can learn them
        // only through the request the notice sets off.
        WatchWallet.Card reward = WatchCards.watch().getWallet().addActiveCard("VISA", "Rewards", "7788");
        reward.type = "SAMSUNG_REWARD";
        reward.balance = "1200";
        reward.currencyCode = "KRW";
        reward.expiryMonth = "12";
        reward.expiryYear = "2030";
        // syncCard puts the card into the phone's database first, and the type check confirms that
        // the phone sees a reward card before the notice arrives.
        WatchCards.syncCard(reward.enrollmentId);
        CardInfoVO card = SpayCardManager.getInstance().getCardByEnrollmentId(reward.enrollmentId);
        assertEquals("SAMSUNG_REWARD", card.cardType);

        // The payload carries the watch card's token id, an ACTIVE status, and the same name, type
        // and expiry as the watch card inside meta_data.
        JSONObject token = new JSONObject().put("id", reward.tokenId)
                .put("status", new JSONObject().put("code", "ACTIVE"))
                .put("meta_data", new JSONObject().put("card_name", "Rewards").put("card_type", "SAMSUNG_REWARD")
                        .put("card_expiry_month", "12").put("card_expiry_year", "2030"));
        // notice must report delivery; settle then lets the phone's follow-up request and the
        // watch's answer complete before the database is read again.
        assertTrue(WatchCards.watch().notice("TOKEN_INFO", new JSONObject().put("token", token)));
        PhoneStandIns.settle();

        // The record is fetched again rather than reusing the earlier object, so the values read
        // are the ones stored after the notice.
        card = SpayCardManager.getInstance().getCardByEnrollmentId(reward.enrollmentId);
        assertEquals("1200", card.cardBalance);
        assertEquals("KRW", card.cardCurrencyCode);
    }
}
