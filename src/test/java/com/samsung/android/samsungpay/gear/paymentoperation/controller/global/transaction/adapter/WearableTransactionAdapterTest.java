package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ErrorCode2;
import unnamed.RequestState;

/**
 * The enrolment's refusals of card input (WearableTransactionAdapter.enrollCard): a malformed
 * expiry date or display name fails at once with no answer; a number the payment framework won't
 * enrol (no known card network, no security code) comes back to the caller as a failure. None of
 * them reaches the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableTransactionAdapterTest {
    /** What PaymentOperation reported to its caller, as "ok" / the failure's error code. */
    static final class Results implements PaymentOperation.ResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code,
                RequestState state) {
            results.add("ok " + status);
        }

        @Override
        public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code,
                RequestState state) {
            results.add("fail " + status + " " + state.getCode());
        }
    }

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
    public void badCardInputIsRefusedBeforeTheWatch() throws InterruptedException {
        // Malformed expiry date or display name: refused at once (-1), no answer follows.
        Results results = new Results();
        assertEquals(-1, PaymentOperation.getInstance().enrollCard(card("4111111111111234", "123", "123", ""), null, results));
        assertEquals(-1, PaymentOperation.getInstance().enrollCard(card("4111111111111234", "1230", "123", "Abc"), null, results));
        PhoneStandIns.settle();
        assertTrue(results.results.isEmpty());

        // No card network has the number, or the security code is missing: the payment framework
        // won't enrol it and the caller hears the failure (the command is free again each time).
        String refused = "fail ENROLL_CARD " + ErrorCode2.ERROR_GEAR_CONNECTION_ERROR.getCode();
        assertEquals(1, PaymentOperation.getInstance().enrollCard(card("9999111111111234", "1230", "123", ""), null, results));
        awaitResult(results, 1);
        assertEquals(1, PaymentOperation.getInstance().enrollCard(card("4111111111111234", "1230", "", ""), null, results));
        awaitResult(results, 2);
        assertEquals(List.of(refused, refused), results.results);

        for (String message : WatchCards.watch().receivedMessages()) {
            assertFalse(message.contains("\"ENROLL_CARD\""));
        }
        assertTrue(WatchCards.watch().getWallet().getCards().isEmpty());
    }

    /** A card as the card input screen leaves it in RegistrationController.setCardInfo. */
    private static EnrollCardInfoApp card(String number, String expiry, String cvv, String displayName) {
        EnrollCardInfoApp info = new EnrollCardInfoApp();
        info.setCardNumber(number);
        info.setCardNumberPart1(number.substring(0, 4)).setCardNumberPart2(number.substring(4, 8))
                .setCardNumberPart3(number.substring(8, 12)).setCardNumberPart4(number.substring(12))
                .setExpiryDate(expiry).setCvv(cvv).setPassword("").setCardName(displayName).setCardBrand("VISA");
        return info;
    }

    private static void awaitResult(Results results, int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.results.size() < count; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
    }
}
