package com.samsung.android.samsungpay.gear.solaris.fraud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SolarisApi;
import unnamed.SolarisPreferences;

/**
 * The fraud question for a payment the bank declined: the screen shows the payment, and "no, it
 * was not me" confirms the fraud, so the bank blocks the card and the case is closed on the phone.
 * (Nothing in the app names this screen any more; it is opened by its class.)
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisFraudActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void notMeConfirmsTheFraudAndTheBankBlocksTheCard() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 5000, 0);
        SolarisPhone.signIn(person);
        SolarisApi.Account account = person.accounts.values().iterator().next();
        SolarisApi.Card card = account.issueCard();
        SolarisApi.FraudCase fraud = account.declineAsFraud(card, "Boulangerie", "FR", "Paris", 4250);
        SolarisPreferences.getInstance().setCardId(card.id);
        SolarisPreferences.getInstance().setFraudId(fraud.id);

        SolarisFraudActivity screen = SolarisPhone.open(SolarisFraudActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolarisFraudActivity.class)).get();
        PhoneStandIns.settle();
        assertEquals("Boulangerie", screen.merchantName.getText().toString());
        assertEquals("France, Paris", screen.countryName.getText().toString());
        assertEquals("EUR 42.50", screen.orderTotal.getText().toString());

        screen.findViewById(R.id.fraud_no).performClick();
        PhoneStandIns.settle();

        assertEquals("CONFIRMED", fraud.resolution);
        assertEquals("BLOCKED", card.status);
        assertEquals("", SolarisPreferences.getInstance().getFraudId());
        assertTrue(screen.isFinishing());
    }
}
