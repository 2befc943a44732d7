/*
 * Puts one card on the watch, pulls it into the phone's card database with getCardList, then
 * registers a screen listener and drives two changes: a TOKEN_INFO notice from the watch that
 * renames the card, and an app-side deleteCard. The screen records each callback, so the
 * assertions compare whole lists and also catch a duplicate callback. The phone's stored card
 * record links the steps: its cardId is the id both callbacks must carry, even though the watch
 * addresses the card by token id and enrollment id.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.PushEvent;
import unnamed.RequestState;

/**
 * The push events of the payment operations reach their commands: the watch's new token data for
 * a card (TOKEN_INFO) updates the card and tells the screens registered for card data
 * (PushEventCardMetaInfoCommand); a card deleted from the app tells the screens registered for
 * deletions (PushEventCardDeleteCommand).
 */
@RunWith(RobolectricTestRunner.class)
public class PushEventToUIManagerImpTest {
    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        // Waits for the initial card sync, so the test's own getCardList call runs on a phone that
        // has finished starting up.
        WatchCards.awaitFirstSync();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    /** A screen that shows the cards and listens for deletions. */
    static final class CardScreen implements PushEventToUIManagerInf.CardDeleteNoti,
            PushEventToUIManagerInf.CardMetadataNoti {
        /**
         * Keeps the whole PushEvent so the test can read both its id and its card state.
         */
        final List<PushEvent> deleted = new ArrayList<>();
        /**
         * Stores "id flag" strings, so one list comparison checks the id, the isUpdated flag and
         * the number of calls together.
         */
        final List<String> changed = new ArrayList<>();

        @Override
        public void onCardMetadataChanged(String enrollmentId, boolean isUpdated) {
            changed.add(enrollmentId + " " + isUpdated);
        }

        @Override
        public void onCardDeleted(PushEvent event) {
            deleted.add(event);
        }
    }

    @Test
    public void cardChangesReachTheScreens() throws Exception {
        // The card exists only in the watch's wallet at this point; the phone learns of it through
        // getCardList below.
        WatchWallet.Card onWatch = ((WatchPeer) SAAgentV2.getAttachedPeer()).getWallet()
                .addActiveCard("VISA", "Shopping", "5555");
        // Results are checked through the card database and the screen, so this listener discards
        // them.
        PaymentOperation.ResultListener ignore = new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult r, PaymentOperationStatus.EStatus s, int c, RequestState q) {
            }

            @Override
            public void onFail(PaymentOperationStatus.EResult r, PaymentOperationStatus.EStatus s, int c, RequestState q) {
            }
        };
        PaymentOperation.getInstance().getCardList(ignore);
        PhoneStandIns.settle();
        // The phone's record for the card; its cardId, not the watch's enrollment id, is what the
        // screen callbacks report.
        CardInfoVO card = SpayCardManager.getInstance().getCardByEnrollmentId(onWatch.enrollmentId);
        assertNotNull(card);

        CardScreen screen = new CardScreen();
        // Must be registered before the notice is sent, or the metadata callback would have no
        // listener to reach.
        PushEventToUIManager.getInstance().addListener("CardScreen", screen);
        // The watch reports the card's token with a new name.
        JSONObject meta = new JSONObject().put("card_name", "Holidays").put("card_last_four", "5555");
        // The notice identifies the card by its token id, so the phone has to map the token back
        // to the stored card.
        JSONObject token = new JSONObject().put("id", onWatch.tokenId)
                .put("status", new JSONObject().put("code", "ACTIVE")).put("meta_data", meta);
        assertTrue(((WatchPeer) SAAgentV2.getAttachedPeer()).notice("TOKEN_INFO", new JSONObject().put("token", token)));
        PhoneStandIns.settle();
        // Exactly one metadata callback with isUpdated true, and the stored name must now be the
        // one from meta_data.
        assertEquals(List.of(card.cardId + " true"), screen.changed);
        assertEquals("Holidays", SpayCardManager.getInstance().getCardByEnrollmentId(onWatch.enrollmentId).cardName);

        PaymentOperation.getInstance().deleteCard(card, ignore);
        PhoneStandIns.settle();

        assertEquals(1, screen.deleted.size());
        // The delete event's enrollmentId field carries the phone's cardId.
        assertEquals(card.cardId, screen.deleted.get(0).enrollmentId);
        assertEquals(600, screen.deleted.get(0).getCardState());
    }
}
