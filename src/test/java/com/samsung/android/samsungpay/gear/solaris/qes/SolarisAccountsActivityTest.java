/*
 * Resumes the onboarding at CREATE_ACCOUNT for a person whose identification is saved in
 * preferences. setUp prepares that, and each test sets the two application statuses before opening
 * the launcher's start intent. With both ACTIVE, the screen must make one applications request for
 * this person and identification, start card provisioning, save CARD_REG and finish. With both
 * QES_COMPLETED, the first fragment must be the SEPA debit page naming the holder. An IOException
 * passed to its error handler must show a dialog, and the screen finishes only once that dialog's
 * OK is clicked.
 */
package com.samsung.android.samsungpay.gear.solaris.qes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import stubserver.SolarisApi;
import unnamed.ApplicationStep;
import unnamed.SepaDebitFragment;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;

/**
 * Account creation, opened where the onboarding stopped (CREATE_ACCOUNT): the screen asks the
 * bank for the person and the applications of the identification; once the bank has activated
 * both the overdraft and the credit line, the card registration comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisAccountsActivityTest {
    /**
     * Made in setUp and changed by each test before the screen opens, so its statuses decide which
     * way the screen goes.
     */
    private SolarisApi.Identification identification;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.freshSolarisState();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        identification = new SolarisApi.Identification();
        // Stored under its own id, the same id saved as the identification id in preferences
        // below.
        person.identifications.put(identification.id, identification);
        SolarisPhone.signIn(person);
        SolarisPreferences.getInstance().setIdentificationId(identification.id);
        // The saved step is what the launcher intent is expected to resume at; both tests open
        // SolarisAccountsActivity from it.
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CREATE_ACCOUNT);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void activatedApplicationsLeadOnToTheCardRegistration() throws InterruptedException {
        identification.overdraftStatus = "ACTIVE";
        identification.creditLineStatus = "ACTIVE";
        Intent intent = SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication());
        SolarisAccountsActivity screen = SolarisPhone.open(SolarisAccountsActivity.class, intent).get();
        PhoneStandIns.settle();

        // The path is built from the saved person id and this identification's id; exactly one
        // call is expected.
        assertEquals(1, SolarisPhone.requestsTo("GET", "persons/" + SolarisPreferences.getInstance().getPersonId()
                + "/identifications/" + identification.id + "/applications"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolarisCardProvisioningActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The step moves on to CARD_REG together with the start of card provisioning.
        assertEquals(ApplicationStep.CARD_REG, SolarisPreferences.getInstance().getCurrentStep());
    }

    @Test
    public void aMandateThatFailsOffTheApiShowsItsErrorUntilOk() throws InterruptedException {
        // Contracts signed, no mandate yet: the screen asks for the SEPA direct debit mandate,
        // naming the account holder.
        identification.overdraftStatus = "QES_COMPLETED";
        identification.creditLineStatus = "QES_COMPLETED";
        Intent intent = SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication());
        SolarisAccountsActivity screen = SolarisPhone.open(SolarisAccountsActivity.class, intent).get();
        PhoneStandIns.settle();
        // Taken as the first fragment in the manager, the page the screen shows for signed
        // contracts without a mandate.
        SepaDebitFragment sepa = (SepaDebitFragment) screen.getSupportFragmentManager().getFragments().get(0);
        TextView holder = sepa.getView().findViewById(R.id.solaris_snapshot_sepa_user_name);
        // Only the last name is checked, as the holder text may hold more than the name.
        assertTrue(holder.getText().toString().contains("Mustermann"));

        // The mandate request breaks off in the network, below the bank's API.
        sepa.handleActivateError(new IOException("connection reset"));

        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error != null && error.isShowing());
        // The dialog keeps the screen open; only its OK button finishes it.
        assertFalse(screen.isFinishing());
        error.findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }
}
