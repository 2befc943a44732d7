/*
 * Resumes the onboarding at the contract-signing step. The stub bank holds an identification with
 * both applications QES_READY, the preferences point at it and at START_QES_OTP, and the
 * launcher's start intent opens the check screen, which starts the QES OTP screen. Typing the code
 * from the single SMS must turn the overdraft status QES_COMPLETED at the bank. The first push the
 * bank queued is then handed to a real SpayPushService as a Firebase message. After that the
 * screen must have started the accounts screen, saved CREATE_ACCOUNT as the step and be finishing.
 */
package com.samsung.android.samsungpay.gear.solaris.devicebind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.push.SpayPushService;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisAccountsActivity;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisCheckApplicationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SolarisApi;
import unnamed.ApplicationStep;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;

/**
 * Signing the contract, where the onboarding stopped (START_QES_OTP): the bank texts a code, the
 * code typed in signs the contracts, and the bank's push of the signed identification reaches the
 * screen through the app's push service; the account creation comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisQesOTPActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theSmsCodeSignsTheContractAndTheBanksPushOpensTheAccountCreation() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.mobileNumber = "+4915112345678";
        // Both statuses start at QES_READY, the state in which the code is expected to sign the
        // contracts.
        SolarisApi.Identification identification = new SolarisApi.Identification();
        identification.overdraftStatus = "QES_READY";
        identification.creditLineStatus = "QES_READY";
        // Stored under its own id, the same id saved as the identification id in preferences
        // below.
        person.identifications.put(identification.id, identification);
        SolarisPhone.signIn(person);
        SolarisPreferences.getInstance().setIdentificationId(identification.id);
        // Both values are saved before the start intent is opened, so the check screen sees this
        // identification and step.
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_QES_OTP);

        SolarisCheckApplicationActivity check = SolarisPhone.open(SolarisCheckApplicationActivity.class,
                SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication())).get();
        PhoneStandIns.settle();
        // The OTP screen is opened from whatever the check screen started; getNextStartedActivity
        // takes that intent off the shadow's queue.
        SolarisQesOTPActivity screen = SolarisPhone.open(SolarisQesOTPActivity.class,
                shadowOf(check).getNextStartedActivity()).get();
        PhoneStandIns.settle();

        // Exactly one SMS, so the code sent on opening is at index 0.
        assertEquals(1, person.sms.size());
        screen.binding.inputField.setText(person.sms.get(0).replaceAll("\\D", ""));
        screen.binding.errorText.performClick();
        PhoneStandIns.settle();
        assertEquals("QES_COMPLETED", identification.overdraftStatus);

        // Built with the Firebase MESSAGING_EVENT action and created, so the service runs its
        // onCreate before it gets the message.
        SpayPushService push = Robolectric.buildService(SpayPushService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT")).create().get();
        // pushes.get(0) is the first data map the bank queued for the person; the sender string
        // only labels the built message.
        push.onMessageReceived(new RemoteMessage.Builder("bank@fcm.example").setData(person.pushes.get(0)).build());
        PhoneStandIns.settle();

        // The push, not the code, is what moves the screen on, so the next started activity is
        // read only after the push has settled.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolarisAccountsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApplicationStep.CREATE_ACCOUNT, SolarisPreferences.getInstance().getCurrentStep());
        assertTrue(screen.isFinishing());
    }
}
