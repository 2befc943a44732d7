/*
 * Tests the check screen that sits between the application check and the bank validation. It
 * routes either to a new bank validation or back to the application check, depending on the
 * identification the bank holds. Each test keeps the same identification object and changes its
 * fields before opening the screen, so that each open reads the bank's current state. The helper
 * methods open the screen from a plain intent and read the class name of the screen it starts
 * next.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.qes.SolarisCheckApplicationActivity;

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
 * The check before the bank validation, as the application check opens it when the reference
 * account snapshot has expired: without an identification the identity is verified again.
 */
@RunWith(RobolectricTestRunner.class)
public class BankValidationNeedCheckActivityTest {
    /**
     * The customer and their one identification. The tests change these directly to give the bank
     * a different state.
     */
    private SolarisApi.Person person;
    private SolarisApi.Identification identification;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
        person = bank.openAccount("Erika", "Mustermann", 0, 0);
        // The identification's snapshot is marked EXPIRED. The first test relies on this to make
        // the application check open this screen.
        identification = new SolarisApi.Identification();
        identification.snapshotStatus = "EXPIRED";
        // The identification is stored under its id in the person's map, which is how the bank
        // looks it up.
        person.identifications.put(identification.id, identification);
        SolarisPhone.signIn(person);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void anExpiredSnapshotLeadsToTheBankValidation() throws InterruptedException {
        // The identification id and the step are stored before launching, because the launcher and
        // the screens read them.
        SolarisPreferences.getInstance().setIdentificationId(identification.id);
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CHECK_APPLICATIONS);
        SolarisCheckApplicationActivity check = SolarisPhone.open(SolarisCheckApplicationActivity.class,
                SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication())).get();
        PhoneStandIns.settle();

        // The screen is opened from the intent the application check started, so this also proves
        // that the check routes here.
        BankValidationNeedCheckActivity screen = SolarisPhone.open(BankValidationNeedCheckActivity.class,
                shadowOf(check).getNextStartedActivity()).get();
        PhoneStandIns.settle();

        assertEquals(BankValidationActivity.class.getName(), nextScreen(screen));
        // The step is reset as well, so that a relaunch also lands on the bank validation.
        assertEquals(ApplicationStep.START_BANK_VALIDATION, SolarisPreferences.getInstance().getCurrentStep());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBanksIdentificationDecidesWhetherToVerifyAgain() throws InterruptedException {
        // An identification the bank has passed: on to the application check.
        SolarisPreferences.getInstance().setIdentificationId(identification.id);
        // The identification's status is left as the bank's object set it, which the test comment
        // takes as passed, so the flow goes on to the application check.
        assertEquals(SolarisCheckApplicationActivity.class.getName(), nextScreen(open()));
        assertEquals(ApplicationStep.CHECK_APPLICATIONS, SolarisPreferences.getInstance().getCurrentStep());

        // One still pending at the bank: the bank validation again.
        identification.status = "PENDING";
        assertEquals(BankValidationActivity.class.getName(), nextScreen(open()));
        assertEquals(ApplicationStep.START_BANK_VALIDATION, SolarisPreferences.getInstance().getCurrentStep());
    }

    private static BankValidationNeedCheckActivity open() throws InterruptedException {
        // Opens the screen from a plain intent, with no extras, so that only the stored
        // preferences and the bank's state decide the route.
        BankValidationNeedCheckActivity screen = SolarisPhone.open(BankValidationNeedCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankValidationNeedCheckActivity.class)).get();
        PhoneStandIns.settle();
        return screen;
    }

    private static String nextScreen(BankValidationNeedCheckActivity screen) {
        // Takes the next started activity off the shadow's queue. This throws if the screen
        // started nothing.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }
}
