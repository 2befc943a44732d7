/*
 * Follows a fraud case from the bank's push to the card detail screen. The setup is a provisioned
 * German wallet with a Solaris card on the watch and a signed-in person with one account and an
 * issued card. A payment declined as fraud has its push delivered before home opens. Tapping the
 * card tile leads to the card detail, whose fraud layout must be visible; tapping it must show the
 * dialog tagged "fraudDialog" with the merchant name. Its "no" button must leave the case
 * CONFIRMED, the card BLOCKED and the saved fraud id empty.
 */
package com.samsung.android.samsungpay.gear.solaris.fraud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.push.SpayPushService;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardTransactionsActivityTest;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SolarisApi;
import stubserver.StubServer;
import unnamed.SolarisFraudDialog;
import unnamed.SolarisPreferences;

/**
 * The fraud question in the card detail: the bank declines a card payment as likely fraud and
 * pushes the case ("91"); the card detail's account block then shows the fraud notice; tapping it opens the question, and "no, it
 * was not me" reaches the bank, which blocks the card.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisFraudDialogTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theCardDetailAsksAboutTheDeclinedPaymentAndNotMeReachesTheBank() throws Exception {
        // Wallet and watch card come first, so the home screen has the card tile tapped below.
        ProvisionedPhone.provision("DE");
        ProvisionedPhone.watchHoldsCard("MC", "Solaris Card", "2222");
        // The bank is reached through the stub server here, as the wallet was set up by
        // ProvisionedPhone rather than SolarisPhone.setUp.
        SolarisApi.Person person = StubServer.current().solaris().openAccount("Erika", "Mustermann", 5000, 0);
        SolarisPhone.signIn(person);
        SolarisApi.Account account = person.accounts.values().iterator().next();
        SolarisApi.Card card = account.issueCard();
        SolarisPreferences.getInstance().setCardId(card.id);
        // 4250 is the amount in cents; the fraud screen test shows the same value as "EUR 42.50".
        SolarisApi.FraudCase fraud = person.declineAsFraud(account, card, "Boulangerie", "FR", "Paris", 4250);
        SpayPushService push = Robolectric.buildService(SpayPushService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT")).create().get();
        // The push is handled before the home screen is opened, so the fraud case is known when
        // the card detail is built.
        push.onMessageReceived(new RemoteMessage.Builder("bank@fcm.example").setData(person.pushes.get(0)).build());
        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();

        // detail() is a helper from SpayCardTransactionsActivityTest that returns the card detail
        // fragment shown in home.
        CardDetailFragment detail = SpayCardTransactionsActivityTest.detail(home);
        View notice = detail.mUiHolder.mLayoutFraud;
        // A null layout here means the card detail never built the fraud notice.
        assertNotNull(notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        notice.performClick();
        PhoneStandIns.settle();
        // Found by its tag in the detail fragment's manager; null means the tap did not show the
        // dialog.
        SolarisFraudDialog dialog = (SolarisFraudDialog) detail.getFragmentManager().findFragmentByTag("fraudDialog");
        assertNotNull(dialog);
        assertEquals("Boulangerie", ((TextView) dialog.getView().findViewById(R.id.receipt_store_name)).getText().toString());

        dialog.getView().findViewById(R.id.fraud_no).performClick();
        // settle lets the bank call started by "no" finish before the case, card and saved fraud
        // id are checked.
        PhoneStandIns.settle();
        assertEquals("CONFIRMED", fraud.resolution);
        assertEquals("BLOCKED", card.status);
        assertEquals("", SolarisPreferences.getInstance().getFraudId());
    }
}
