/*
 * Tests of the onboarding's device binding screen. setUp creates a person with a mobile number and
 * no accounts, then stores the person id and the DEVICE_BIND step. The launcher's start intent
 * opens this screen, which registers a device at the bank and gets a code sent by SMS. The first
 * test delivers that SMS through the SMS retriever broadcast and expects the device bound, bank
 * validation started and the step advanced. The second test submits a wrong code and expects no
 * binding, a second SMS and a cleared input.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationNeedCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SolarisApi;
import unnamed.ApplicationStep;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;

/**
 * The onboarding's device binding: the bank sends a code by SMS, the SMS retriever hands it to the
 * screen, which signs it with the device key; the bank binds the device and the onboarding moves
 * on to the bank validation.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisDeviceBindActivityTest {
    private SolarisApi.Person person;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.accounts.clear(); // the account comes later in the onboarding
        person.mobileNumber = "+4915112345678";
        // The stored person id and step decide which screen the launcher's start intent opens.
        SolarisPreferences.getInstance().setPersonId(person.id);
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.DEVICE_BIND);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void smsCodeBindsTheDeviceAndMovesOnToBankValidation() throws InterruptedException {
        SolarisDeviceBindActivity screen = openAtTheStoredStep();
        // Opening the screen alone made the bank send one SMS and create one unbound device.
        assertEquals(1, person.sms.size());
        SolarisApi.Device device = person.devices.values().iterator().next();
        assertFalse(device.bound);

        receiveSms(person.sms.get(0));
        PhoneStandIns.settle();

        assertTrue(device.bound);
        // Binding adds one key to the device at the bank.
        assertEquals(1, device.additionalKeys.size());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankValidationNeedCheckActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The stored step moves on, so a later launch resumes at bank validation.
        assertEquals(ApplicationStep.START_BANK_VALIDATION, SolarisPreferences.getInstance().getCurrentStep());
    }

    @Test
    public void wrongCodeIsRefusedAndANewCodeIsSent() throws InterruptedException {
        SolarisDeviceBindActivity screen = openAtTheStoredStep();
        SolarisApi.Device device = person.devices.values().iterator().next();
        // Picks a six-digit code that is always different from the device's real one.
        String other = device.code.equals("000000") ? "111111" : "000000";

        screen.binding.inputField.setText(other);
        // The entered code is submitted through a click on the error text view.
        screen.binding.errorText.performClick();
        PhoneStandIns.settle();

        assertFalse(device.bound);
        // VPS400.041: the screen asks the bank for a new code and stays.
        assertEquals(2, person.sms.size());
        // The input is cleared so the new code can be entered.
        assertEquals("", screen.binding.inputField.getText().toString());
        assertFalse(screen.isFinishing());
    }

    private SolarisDeviceBindActivity openAtTheStoredStep() throws InterruptedException {
        Intent intent = SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication());
        SolarisDeviceBindActivity screen = SolarisPhone.open(SolarisDeviceBindActivity.class, intent).get();
        PhoneStandIns.settle();
        return screen;
    }

    /** The SMS retriever's broadcast for the message the phone received. */
    private static void receiveSms(String message) {
        // The broadcast carries a success status (code 0) and the message body, as the SMS
        // retriever sends it.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(0))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        // Sent through the application so the screen's registered receiver gets it; the caller's
        // settle lets it be delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }
}
