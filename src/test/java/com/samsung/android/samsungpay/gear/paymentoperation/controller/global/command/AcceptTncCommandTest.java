package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchWallet;
import unnamed.RequestState;

/**
 * ACCEPT_TNC run by PaymentOperation: the user's answer to a pending card's terms goes to the watch,
 * whose token lands on the card in the app's database (AcceptTncCommand.onProvisionTokenResult).
 * The command answers once the logo art the watch then sends is stored and announced (action 821
 * with the logo type, heard by CardArtBroadCastReceiver), not after its 30 s timeout; the card
 * turned active, so the card status push (PushEventCardStatusCommand) tells the user. Declined
 * terms end the enrollment on the watch and fail the request.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptTncCommandTest {
    static final class Results implements PaymentOperation.ResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        public void onSuccess(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
            results.add("ok " + status);
        }

        @Override
        public void onFail(PaymentOperationStatus.EResult result, PaymentOperationStatus.EStatus status, int code, RequestState state) {
            results.add("fail " + status + " " + code);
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
    public void acceptedTermsGiveTheCardItsToken() throws Exception {
        // A card the app enrolled on the watch; its terms wait for the user.
        WatchWallet.Card pending = WatchCards.watch().getWallet().addPendingCard("VISA", "My Visa", "1234");
        assertEquals(200, WatchCards.syncCard(pending.enrollmentId).cardState);

        // Terms declined: the watch ends that enrollment and the caller hears the failure.
        WatchWallet.Card declined = WatchCards.watch().getWallet().addPendingCard("MASTERCARD", "Work card", "9876");
        Results refused = new Results();
        PaymentOperation.getInstance().acceptTnc(declined.enrollmentId, false, refused);
        PhoneStandIns.settle();
        assertEquals(1, refused.results.size());
        assertTrue(refused.results.get(0).startsWith("fail ACCEPT_TNC"));
        assertEquals(List.of(pending), WatchCards.watch().getWallet().getCards());

        Results results = new Results();
        long asked = System.currentTimeMillis();
        PaymentOperation.getInstance().acceptTnc(pending.enrollmentId, true, results);
        for (int i = 0; i < 20 && results.results.isEmpty(); i++) {
            PhoneStandIns.settle();
        }
        assertEquals(List.of("ok ACCEPT_TNC"), results.results);
        assertTrue(System.currentTimeMillis() - asked < 25_000);
        assertEquals("ACTIVE", pending.status);
        CardInfoVO card = SpayCardManager.getInstance().getCardByEnrollmentId(pending.enrollmentId);
        assertEquals(pending.tokenId, card.tokenId);
        String logo = CardArtManagerFactory.getManager(card).getCardArtUri();
        assertTrue(logo.endsWith(pending.art));
        assertTrue(new File(logo).length() > 0);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "My Visa".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }
}
