/*
 * Tests the reference-account screen for an account that has no linked account, and for one whose
 * change is still pending at the bank. Each case starts from a set-up phone, an empty Solaris
 * state and a signed-in customer. The checks read the bank's records on the customer, the stored
 * snapshot id, the fragment shown and the result the screen gives back.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.detail.SolarisAccountInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SolarisApi;
import unnamed.ActivityClassProvider;
import unnamed.SolarisPreferences;
import unnamed.SolarisSnapshotFragment;

/**
 * Linking a reference account, from the account information screen of an account without one:
 * the screen finds no link pending at the bank, asks it for a new account snapshot and shows the
 * snapshot page, where the user logs in to the other bank.
 */
@RunWith(RobolectricTestRunner.class)
public class AddorChangeReferenceAccountActivityTest {
    /**
     * The customer opened at the bank in setUp. The tests read and change the customer's accounts
     * and snapshots directly to set up and check the bank's side.
     */
    private SolarisApi.Person person;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        // Solaris repositories, onboarding steps and preferences are static, so they are cleared
        // in case an earlier test in this process filled them.
        SolarisPhone.freshSolarisState();
        person = bank.openAccount("Erika", "Mustermann", 30000, 0);
        // Stores the person id and the first account id, which the screens use when they query the
        // bank.
        SolarisPhone.signIn(person);
    }

    @After
    public void tearDown() {
        // Undoes the phone set-up so that the next test starts fresh.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void withoutAReferenceAccountTheBankSnapshotPageOpens() throws InterruptedException {
        // The class comes from ActivityClassProvider, as the app resolves it. SolarisPhone.open
        // asserts that the intent resolves through the manifest before building the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                ActivityClassProvider.getSolarisAccountInformationActivityClass());
        SolarisAccountInformationActivity info =
                SolarisPhone.open(SolarisAccountInformationActivity.class, intent).get();
        PhoneStandIns.settle();
        // The withdraw button of an account without a reference account starts the linking screen
        // for a result.
        info.binding.withdrawButton.performClick();
        ShadowActivity.IntentForResult link = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(SolarisAccountInformationActivity.REQUEST_LINK_ACCOUNT, link.requestCode);

        AddorChangeReferenceAccountActivity screen =
                SolarisPhone.open(AddorChangeReferenceAccountActivity.class, link.intent).get();
        PhoneStandIns.settle();

        // Exactly one snapshot at the bank shows that the screen asked for one new snapshot and
        // did not repeat the request.
        assertEquals(1, person.accountSnapshots.size());
        String snapshotId = person.accountSnapshots.keySet().iterator().next();
        // The app keeps the bank's snapshot id so that later steps can find that snapshot.
        assertEquals(snapshotId, SolarisPreferences.getInstance().getSnapshotId());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.solaris_bank_main_layout)
                instanceof SolarisSnapshotFragment);
    }

    @Test
    public void aChangeStillPendingAtTheBankIsNotStartedAgain() throws InterruptedException {
        SolarisApi.Account account = person.accounts.values().iterator().next();
        // A reference IBAN with status PENDING is how the bank reports a change that has not
        // finished yet.
        account.referenceIban = "DE02120300000000202051";
        account.referenceStatus = "PENDING";
        // As the card detail's linked account row builds it.
        AddorChangeReferenceAccountActivity screen = SolarisPhone.open(AddorChangeReferenceAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddorChangeReferenceAccountActivity.class)
                        .putExtra("addorchange", 2)).get();
        PhoneStandIns.settle();

        // The "couldn't change the linked account" notice; closing it cancels.
        ShadowDialog.getLatestDialog().dismiss();
        PhoneStandIns.settle();
        // No snapshot was requested, so the pending change was not started again.
        assertTrue(person.accountSnapshots.isEmpty());
        // The screen hands back RESULT_CANCELED and finishes once the notice is dismissed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
