package com.samsung.android.samsungpay.gear.solaris.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisPersonOTPActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SolarisApi;
import stubserver.StubServer;
import unnamed.SolarisPersonInfoFragment;
import unnamed.SolarisSettingEditPersonalInfoBinding;

/**
 * My information (from the settings list) shows the card holder's e-mail, address and tax number
 * as the bank holds them; the phone row of a holder without a number opens the phone number entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisSettingMyInfoActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void showsTheHolderFromTheBankAndOpensThePhoneEntry() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.email = "erika@example.de";
        person.taxNumber = "12345678901";
        person.street = "Heidestr. 17";
        person.postalCode = "51147";
        person.city = "Koeln";
        person.country = "DE";
        SolarisPhone.signIn(person);

        // As the settings list's "my information" row starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolarisSettingMyInfoActivity.class);
        SolarisSettingMyInfoActivity screen = SolarisPhone.open(SolarisSettingMyInfoActivity.class, intent).get();
        PhoneStandIns.settle();

        SolarisPersonInfoFragment info = (SolarisPersonInfoFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        assertEquals(1, SolarisPhone.requestsTo("GET", "persons/" + person.id));
        assertEquals("erika@example.de", info.binding.inputField.getText().toString());
        assertEquals("Heidestr. 17, 51147 Koeln, DE", ((SolarisSettingEditPersonalInfoBinding) info.binding).addressText.getText().toString());
        assertEquals("12345678901", info.binding.secondInputField.getText().toString());
        assertFalse(info.binding.secondInputField.isFocusable());

        info.binding.fourthButton.performClick();
        PhoneStandIns.settle();
        Intent phone = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SolarisSettingEditPhoneNumberActivity.class.getName(), phone.getComponent().getClassName());
    }

    @Test
    public void aNewEmailIsSavedThroughTheCodeStepWhenTheHolderCouldNotBeLoaded() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
        SolarisPhone.signIn(bank.openAccount("Erika", "Mustermann", 0, 0));
        // The bank cannot be reached, so the holder does not load.
        StubServer.stop();

        Intent code = saveNewEmail();
        assertEquals(SolarisPersonOTPActivity.class.getName(), code.getComponent().getClassName());
    }

    @Test
    public void aNewEmailGoesToTheBankWithTheAuditProofDateInLatinDigits() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.mobileNumber = "+4915112345678";
        SolarisPhone.signIn(person);

        // The code step on a device whose language writes other digits; the bank reads the
        // audit-proof date as yyyy-MM-dd.
        Intent code = saveNewEmail();
        Locale language = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        SolarisPersonOTPActivity otp = SolarisPhone.open(SolarisPersonOTPActivity.class, code).get();
        PhoneStandIns.settle();
        Locale.setDefault(language);

        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, otp.mPerson.auditProof.getLastConfirmedDate());
    }

    /** Types a new e-mail on the "my information" screen, saves it, and returns the code step's intent. */
    private static Intent saveNewEmail() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolarisSettingMyInfoActivity.class);
        SolarisSettingMyInfoActivity screen = SolarisPhone.open(SolarisSettingMyInfoActivity.class, intent).get();
        PhoneStandIns.settle();
        SolarisPersonInfoFragment info = (SolarisPersonInfoFragment) screen.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        info.binding.inputField.setText("erika@example.de");
        info.binding.thirdButton.performClick();
        PhoneStandIns.settle();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }
}
