package com.samsung.android.samsungpay.gear.solaris.qes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.bankvalidation.BankValidationNeedCheckActivity;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import stubserver.SolarisApi;
import unnamed.ApplicationStep;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;

/**
 * The application check, opened where the onboarding stopped (CHECK_APPLICATIONS): the screen
 * reads the identification, its reference account snapshot and the applications made on it; with
 * both contracts signed at the bank (QES_COMPLETED) the account creation comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisCheckApplicationActivityTest {
    private SolarisApi.Identification identification;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        identification = new SolarisApi.Identification();
        identification.referenceIban = "DE02120300000000202051";
        person.identifications.put(identification.id, identification);
        SolarisPhone.signIn(person);
        SolarisPreferences.getInstance().setIdentificationId(identification.id);
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void signedContractsLeadOnToTheAccountCreation() throws InterruptedException {
        identification.overdraftStatus = "QES_COMPLETED";
        identification.creditLineStatus = "QES_COMPLETED";
        SolarisCheckApplicationActivity screen = open();

        assertEquals(1, SolarisPhone.requestsTo("GET", personPath() + "/snapshots/" + identification.snapshotId));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolarisAccountsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBanksRecordsDecideTheNextStep() throws InterruptedException {
        // Both applications active: straight on to the card registration.
        identification.overdraftStatus = "ACTIVE";
        identification.creditLineStatus = "REJECTED";
        assertEquals(SolarisCardProvisioningActivity.class.getName(), nextScreen(open()));

        // The reference account snapshot expired: the bank validation again, without the old identification.
        identification.snapshotStatus = "EXPIRED";
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
        assertEquals(BankValidationNeedCheckActivity.class.getName(), nextScreen(open()));
        assertEquals("", SolarisPreferences.getInstance().getIdentificationId());
        assertEquals(ApplicationStep.START_BANK_VALIDATION, SolarisPreferences.getInstance().getCurrentStep());
    }

    @Test
    public void theProgressTimeoutFinishesTheScreenOnTheMainThread() throws Exception {
        // Both applications still being checked: the screen waits for a push that never comes.
        identification.overdraftStatus = "SS_VERIFYING";
        identification.creditLineStatus = "SS_VERIFYING";
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            SolarisCheckApplicationActivity screen = open();
            assertTrue(screen.progressDialog.isShowing());
            // The timer's clock runs on a worker thread, as the computation scheduler's does.
            Thread timer = new Thread(() -> clock.advanceTimeBy(294, TimeUnit.SECONDS));
            timer.start();
            timer.join();
            assertFalse(screen.isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.progressDialog.isShowing());
            assertTrue(screen.isFinishing());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aRefusedApplicationStaysOnItsErrorUntilOk() throws InterruptedException {
        // No application made on the identification, and the bank makes none: the screen shows why.
        SolarisCheckApplicationActivity screen = open();

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error != null && error.isShowing());
        assertFalse(screen.isFinishing());
        error.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anErrorWithoutItsOwnTextCanBeClosed() throws InterruptedException {
        // Both applications still being checked: the screen stays open for the bank's push.
        identification.overdraftStatus = "SS_VERIFYING";
        identification.creditLineStatus = "SS_VERIFYING";
        SolarisCheckApplicationActivity screen = open();

        // "CE": the request got no answer from the bank.
        screen.showErrorDialog("CE");
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    private static String nextScreen(SolarisCheckApplicationActivity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private SolarisCheckApplicationActivity open() throws InterruptedException {
        Intent intent = SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication());
        SolarisCheckApplicationActivity screen = SolarisPhone.open(SolarisCheckApplicationActivity.class, intent).get();
        PhoneStandIns.settle();
        return screen;
    }

    private static String personPath() {
        return "persons/" + SolarisPreferences.getInstance().getPersonId();
    }
}
