package com.samsung.android.samsungpay.gear.solaris.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisPersonOTPActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.SolarisApi;
import stubserver.StubServer;
import unnamed.SolarisPersonInfoFragment;
import unnamed.SolarisSettingEditPersonalInfoBinding;

/**
 * My information (from the settings list) shows the card holder's e-mail, address and tax number
 * as the bank holds them; the phone row of a holder without a number opens the phone number entry.
 */
@RunWith(RobolectricTestRunner.class)
// By name, so the case that provisions the wallet runs first: a phone provisions once per JVM, and
// only the first case meets the watch link as the app's start left it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SolarisSettingMyInfoActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void showsTheHolderFromTheBankAndOpensThePhoneEntry() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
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
    public void aNewEmailGoesToTheBankWithTheAuditProofDateInLatinDigits() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.mobileNumber = "+4915112345678";
        SolarisPhone.signIn(person);
        // The wallet's keys encrypt what the app sends the bank.
        SolarisPhone.provisionWallet();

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
        // The bank holds the change with both and texted a code to the holder's number.
        assertEquals(1, SolarisPhone.requestsTo("PATCH", "persons/" + person.id));
        assertEquals("erika@example.de", person.newPerson.get("email").getAsString());
        assertEquals(today, person.newPerson.getAsJsonObject("auditProof").get("lastConfirmedDate").getAsString());
        assertEquals(1, person.sms.size());

        // A wrong code (VPS400.041): the code step asks the bank for a new one and clears the field.
        otp.binding.inputField.setText(person.sms.get(0).endsWith("000000") ? "111111" : "000000");
        otp.binding.errorText.performClick();
        PhoneStandIns.settle();
        assertEquals(otp.getString(R.string.solaris_otp_invalid_toast_message), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SolarisPhone.requestsTo("PATCH", "persons/" + person.id));
        assertEquals(2, person.sms.size());
        assertEquals("", otp.binding.inputField.getText().toString());
        assertNull(person.email);

        // The texted code makes the new e-mail the bank's, and the code step closes with OK.
        otp.binding.inputField.setText(person.sms.get(1).replaceAll("\\D", ""));
        otp.binding.errorText.performClick();
        PhoneStandIns.settle();
        assertEquals("erika@example.de", person.email);
        assertTrue(otp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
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
