package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;

/**
 * ENROLL_CARD run by PaymentOperation: the app sets up the secure messaging with the watch, sends
 * the card number encrypted for it, and keeps the card the watch enrolled in its database
 * (EnrollCardCommand.EnrollCardAppListener) before it answers the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollCardCommandTest {
    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        // The enrolment starts only after the initial sync has completed, and get(0) below relies
        // on the enrolled card being the first card in the watch's wallet.
        WatchCards.awaitFirstSync();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void enrolledCardIsKeptWithItsEnrollmentId() throws Exception {
        WatchPeer watch = WatchCards.watch();
        AcceptTncCommandTest.Results results = new AcceptTncCommandTest.Results();
        // The test expects enrollCard to return 1 straight away, before any answer exists; the
        // answer itself arrives later in results, so awaitResult must run before results is read.
        assertEquals(1, PaymentOperation.getInstance().enrollCard(card("4111", "1111", "1111", "1234"), null, results));
        awaitResult(results);

        assertEquals(List.of("ok ENROLL_CARD"), results.results);
        WatchWallet.Card enrolled = watch.getWallet().getCards().get(0);
        assertEquals("1234", enrolled.lastFour);
        assertEquals("PENDING_ENROLLED", enrolled.status);
        // The watch's enrollment id links the two sides: finding it through SpayCardManager shows
        // that the phone stored the card the watch enrolled, and the test expects that card's
        // cardState to be 200.
        CardInfoVO stored = SpayCardManager.getInstance().getCardByEnrollmentId(enrolled.enrollmentId);
        assertEquals(200, stored.cardState);
        // The number went to the watch only encrypted.
        for (String message : watch.receivedMessages()) {
            // The full number is the four parts joined, so this checks that none of the received
            // messages contains that plain string.
            assertFalse(message.contains("4111111111111234"));
        }
    }

    /** A card as the card input screen leaves it in RegistrationController.setCardInfo. */
    static EnrollCardInfoApp card(String part1, String part2, String part3, String part4) {
        EnrollCardInfoApp info = new EnrollCardInfoApp();
        // Both the joined number and the four separate parts are set; the remaining fields are
        // fixed, and password and card name are left empty.
        info.setCardNumber(part1 + part2 + part3 + part4);
        info.setCardNumberPart1(part1).setCardNumberPart2(part2).setCardNumberPart3(part3).setCardNumberPart4(part4)
                .setExpiryDate("1230").setCvv("123").setPassword("").setCardName("").setCardBrand("VISA");
        return info;
    }

    static void awaitResult(AcceptTncCommandTest.Results results) throws InterruptedException {
        // Polls at most 100 times with 100 ms sleeps, about ten seconds, settling the phone's
        // pending work on each round; on timeout it returns quietly, and the caller's assertion
        // then fails on the empty results list.
        for (int i = 0; i < 100 && results.results.isEmpty(); i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
    }
}
