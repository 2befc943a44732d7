/*
 * Drives a phone-number change end to end against the stub bank. A signed-in person with a
 * provisioned wallet types a new number on the edit screen, whose submit starts the OTP screen for
 * a result. The test opens that screen from the captured intent and types the code from the one
 * SMS the bank recorded. It then checks that the bank holds the new number and that the screen
 * finished with RESULT_OK.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.settings.SolarisSettingEditPhoneNumberActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SolarisApi;

/**
 * A new mobile number on a provisioned wallet: the bank sends a code to it, and the code typed in
 * confirms the change; the screen closes with OK.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisPersonOTPActivityTest {

    @After
    public void tearDown() {
        // Runs after every test in the class, after the bank, sign-in and wallet set up in the
        // test body.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theCodeSentToTheNewNumberConfirmsTheChange() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.mobileNumber = "+4915112345678";
        SolarisPhone.signIn(person);
        SolarisPhone.provisionWallet();

        SolarisSettingEditPhoneNumberActivity edit = SolarisPhone.open(SolarisSettingEditPhoneNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolarisSettingEditPhoneNumberActivity.class)).get();
        // Typed in national form with spaces; the bank is expected to end up with
        // "+4915123456789", so the leading 0 and spaces go and +49 is put in front.
        edit.binding.phoneNumberInput.setText("0151 2345 6789");
        edit.binding.submitButton.performClick();
        PhoneStandIns.settle();
        // The edit screen starts the OTP screen for a result, so its intent is taken from the
        // started-for-result queue.
        Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
        SolarisPersonOTPActivity screen = SolarisPhone.open(SolarisPersonOTPActivity.class, intent).get();
        PhoneStandIns.settle();

        assertEquals(1, person.sms.size());
        // replaceAll("\\D", "") strips every non-digit from the SMS text, so only the code's
        // digits are typed.
        screen.binding.inputField.setText(person.sms.get(0).replaceAll("\\D", ""));
        // In this test the click on errorText is what submits the typed code; settle lets the bank
        // call finish before the checks.
        screen.binding.errorText.performClick();
        PhoneStandIns.settle();

        assertEquals("+4915123456789", person.mobileNumber);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
