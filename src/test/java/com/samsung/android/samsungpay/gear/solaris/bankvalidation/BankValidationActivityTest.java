package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.push.SpayPushService;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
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
import unnamed.SolarisSnapshotFragment;

/**
 * The bank validation, where the onboarding stopped (START_BANK_VALIDATION): started, it shows the
 * bank login page of the reference account; once the holder has logged in there, the bank's push
 * brings the snapshot and the application check comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class BankValidationActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theLoginAtTheReferenceBankLeadsOnToTheApplicationCheck() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisApi.Identification identification = new SolarisApi.Identification();
        identification.status = "PENDING";
        person.identifications.put(identification.id, identification);
        SolarisPhone.signIn(person);
        SolarisPreferences.getInstance().setIdentificationId(identification.id);
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);

        BankValidationActivity screen = SolarisPhone.open(BankValidationActivity.class,
                SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication())).get();
        PhoneStandIns.settle();
        ViewGroup start = (ViewGroup) screen.getSupportFragmentManager()
                .findFragmentByTag(ApplicationStep.START_BANK_VALIDATION.getLabel()).getView();
        start.getChildAt(1).performClick();
        PhoneStandIns.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(ApplicationStep.SNAPSHOT.getLabel())
                instanceof SolarisSnapshotFragment);

        bank.referenceAccountLoggedIn(person, identification, "DE02120300000000202051");
        SpayPushService push = Robolectric.buildService(SpayPushService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT")).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("bank@fcm.example").setData(person.pushes.get(0)).build());
        PhoneStandIns.settle();

        assertEquals(1, SolarisPhone.requestsTo("GET", "persons/" + person.id + "/snapshots/" + identification.snapshotId));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolarisCheckApplicationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ApplicationStep.CHECK_APPLICATIONS, SolarisPreferences.getInstance().getCurrentStep());
        assertTrue(screen.isFinishing());
    }
}
