package com.samsung.android.samsungpay.gear.solaris.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.model.Person;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisPersonOTPActivity;

/**
 * The new phone number is entered with the German country code preset and goes, in E.164 form,
 * to the SMS code check that registers it; only a confirmed check closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisSettingEditPhoneNumberActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theNumberGoesToTheSmsCheckAndOnlyItsOkClosesTheScreen() throws InterruptedException {
        SolarisPhone.setUp();
        // As the phone row of my information starts it.
        SolarisSettingEditPhoneNumberActivity screen = SolarisPhone.open(SolarisSettingEditPhoneNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolarisSettingEditPhoneNumberActivity.class)).get();
        assertEquals("+49", screen.binding.countryCodeInput.getText().toString());
        assertFalse(screen.binding.submitButton.isEnabled());

        screen.binding.phoneNumberInput.setText("0151 2345 6789");
        assertTrue(screen.binding.submitButton.isEnabled());
        screen.binding.submitButton.performClick();
        PhoneStandIns.settle();

        Intent otp = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SolarisPersonOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("PHONE_REGISTER", otp.getStringExtra("changetype"));
        assertEquals("+4915123456789", ((Person) otp.getParcelableExtra("person")).mobileNumber);

        // Back only explains that a number is needed; a failed check keeps the screen; OK closes it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(otp, Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(otp, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
