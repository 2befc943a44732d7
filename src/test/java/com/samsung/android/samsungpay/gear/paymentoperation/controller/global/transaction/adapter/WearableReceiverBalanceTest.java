/*
 * Builds a German wallet whose watch holds one card and whose phone is signed in to a bank
 * account, sends the watch's balance request for that card, then polls the watch's inbox until the
 * answer arrives. All setup runs inside the test rather than in a @Before, so tearDown is the only
 * shared step.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchWallet;
import stubserver.SolarisApi;
import stubserver.StubServer;

/**
 * The watch asks the balance of a card the phone stores (GET_CARD_BALANCE) on a German wallet
 * whose bank account the Solaris onboarding left signed in: the app answers with the account's
 * balance from the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableReceiverBalanceTest {

    /**
     * Runs after the test whether it passed or failed, so the provisioned wallet and signed-in
     * account do not carry over into other tests.
     */
    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void watchAsksAStoredCardsBalance() throws Exception {
        ProvisionedPhone.provision("DE");
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Solaris Visa", "4242");
        // The final assertion only checks that the formatted balance contains "125", so it holds
        // for this 12550 opening figure without fixing one exact number format.
        SolarisApi.Person person = StubServer.current().solaris().openAccount("Erika", "Mustermann", 12550, 0);
        SolarisPhone.signIn(person);

        // The request names the card by the enrollment id the watch got from watchHoldsCard;
        // request returns true once the message is handed over.
        assertTrue(ProvisionedPhone.watch().request("GET_CARD_BALANCE",
                new JSONObject().put("enrollment_id", card.enrollmentId)));
        JSONObject answer = null;
        // The answer comes back asynchronously, so this polls at most 10 settle rounds and stops
        // as soon as one round finds it.
        for (int round = 0; round < 10 && answer == null; round++) {
            PhoneStandIns.settle();
            for (String text : ProvisionedPhone.watch().receivedMessages()) {
                JSONObject message = new JSONObject(text);
                // Matches on msg_type alone, and each round rescans the whole inbox, so the last
                // GET_CARD_BALANCE message seen wins.
                if ("GET_CARD_BALANCE".equals(message.optString("msg_type"))) {
                    answer = message;
                }
            }
        }
        assertNotNull("the app did not answer", answer);
        assertEquals("SUCCESS", answer.getString("msg_error"));
        JSONObject data = answer.getJSONObject("msg_data");
        // The answer must echo the requested enrollment id, which ties the balance to the card
        // asked about.
        assertEquals(card.enrollmentId, data.getString("enrollment_id"));
        assertTrue(data.getJSONObject("balance").getString("availableBalanceFull").contains("125"));
    }
}
