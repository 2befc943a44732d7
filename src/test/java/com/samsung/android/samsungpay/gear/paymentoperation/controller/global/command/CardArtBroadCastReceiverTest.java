package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.watch.WatchWallet;

/**
 * The card art broadcast: while ACCEPT_TNC waits for the new card's logo, the logo file the watch
 * sends is stored for the card and announced (action 821 with the logo type), and
 * CardArtBroadCastReceiver hands that to the command, which answers at once instead of after its
 * 30 s timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class CardArtBroadCastReceiverTest {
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
    public void receivedLogoEndsTheWaitForTheCardArt() throws Exception {
        WatchWallet.Card pending = WatchCards.watch().getWallet().addPendingCard("VISA", "My Visa", "1234");
        WatchCards.syncCard(pending.enrollmentId);

        AcceptTncCommandTest.Results results = new AcceptTncCommandTest.Results();
        PaymentOperation.getInstance().acceptTnc(pending.enrollmentId, true, results);
        PhoneStandIns.settle();
        CardInfoVO card = SpayCardManager.getInstance().getCardByEnrollmentId(pending.enrollmentId);
        assertEquals(pending.tokenId, card.tokenId);
        assertTrue(results.results.isEmpty());

        long sent = System.currentTimeMillis();
        WatchCards.watch().getWallet().sendCardArt(pending);
        for (int i = 0; i < 20 && results.results.isEmpty(); i++) {
            PhoneStandIns.settle();
        }
        assertEquals(List.of("ok ACCEPT_TNC"), results.results);
        assertTrue(System.currentTimeMillis() - sent < 20_000);
        String logo = CardArtManagerFactory.getManager(card).getCardArtUri();
        assertTrue(logo.endsWith(pending.art));
        assertTrue(new File(logo).length() > 0);
    }
}
