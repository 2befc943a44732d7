package com.samsung.android.samsungpay.gear.solaris.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SolarisApi;
import unnamed.ActivityClassProvider;

/** The account information screen shows the account's IBAN, BIC and balance from the bank. */
@RunWith(RobolectricTestRunner.class)
public class SolarisAccountInformationActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void showsIbanBicAndBalanceFromTheBank() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        // The third argument is the balance in cents: 12550 is shown below as "EUR 125.50". The
        // fourth argument is the held-back amount, here nothing.
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 12550, 0);
        SolarisPhone.signIn(person);
        // The person's first account is the one the screen shows; its iban and bic are the
        // expected values.
        SolarisApi.Account account = person.accounts.values().iterator().next();

        // As the card detail opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                ActivityClassProvider.getSolarisAccountInformationActivityClass());
        SolarisAccountInformationActivity screen =
                SolarisPhone.open(SolarisAccountInformationActivity.class, intent).get();
        PhoneStandIns.settle();

        assertEquals(account.bic, screen.binding.bicText.getText().toString());
        // The screen groups the IBAN with spaces, so they are stripped before comparing with the
        // bank's plain IBAN.
        assertEquals(account.iban, screen.binding.ibanText.getText().toString().replace(" ", ""));
        assertEquals("EUR 125.50", screen.binding.balanceText.getText().toString());
        assertEquals("Erika Mustermann", screen.binding.accountNameText.getText().toString());
    }

    @Test
    public void theBalanceLoadsEndWithTheScreen() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.signIn(bank.openAccount("Erika", "Mustermann", 12550, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                ActivityClassProvider.getSolarisAccountInformationActivityClass());
        ActivityController<SolarisAccountInformationActivity> controller =
                SolarisPhone.open(SolarisAccountInformationActivity.class, intent);
        PhoneStandIns.settle();
        // A pause and resume cycle lets any reload the screen does on resume add its own
        // subscriptions before the screen is torn down.
        controller.pause().resume();
        PhoneStandIns.settle();

        controller.pause().stop().destroy();
        // After destroy, the screen's disposable container must be disposed, so no balance request
        // outlives the screen.
        assertTrue(controller.get().disposables5.isDisposed());
    }
}
