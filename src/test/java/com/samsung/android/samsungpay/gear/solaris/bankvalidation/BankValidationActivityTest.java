/*
 * Runs the bank validation step from a provisioned wallet with the step stored as
 * START_BANK_VALIDATION. An IBAN is typed into the start fragment, and the test checks that an
 * identification opens at the bank and that the snapshot login page is shown. The bank's push for
 * a completed login is then delivered through the push service. The test checks that the snapshot
 * is fetched once, that the step moves to CHECK_APPLICATIONS and that the application check screen
 * starts.
 */
package com.samsung.android.samsungpay.gear.solaris.bankvalidation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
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
 * The bank validation, where the onboarding stopped (START_BANK_VALIDATION): started, the IBAN
 * the holder types opens an identification at the bank and the screen shows that bank's login page; once the holder has logged in there, the bank's push
 * brings the snapshot and the application check comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class BankValidationActivityTest {

    @After
    public void tearDown() {
        // Undoes the phone set-up so that later tests start from a fresh phone.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theLoginAtTheReferenceBankLeadsOnToTheApplicationCheck() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        // Runs the full provisioning walk, so that the wallet user is signed up at the server
        // before the bank screens call it.
        SolarisPhone.provisionWallet();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisPhone.signIn(person);
        // SolarisLauncher picks the screen to start from this stored step, so the step must be set
        // before the start intent is built.
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.START_BANK_VALIDATION);

        BankValidationActivity screen = SolarisPhone.open(BankValidationActivity.class,
                SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication())).get();
        PhoneStandIns.settle();
        // The start fragment is found by its step label. Its child views are taken by position:
        // child 1 is the IBAN field and child 2 is the button.
        ViewGroup start = (ViewGroup) screen.getSupportFragmentManager()
                .findFragmentByTag(ApplicationStep.START_BANK_VALIDATION.getLabel()).getView();
        ((EditText) start.getChildAt(1)).setText("DE02 1203 0000 0000 2020 51");
        start.getChildAt(2).performClick();
        PhoneStandIns.settle();
        SolarisApi.Identification identification = person.identifications.values().iterator().next();
        assertEquals("DE02120300000000202051", identification.referenceIban);
        Fragment login = screen.getSupportFragmentManager().findFragmentByTag(ApplicationStep.SNAPSHOT.getLabel());
        assertTrue(login instanceof SolarisSnapshotFragment);
        // The login page is loaded into the WebView as Base64 data, so it is decoded before the
        // text check.
        String page = new String(Base64.decode(shadowOf((WebView) login.getView()
                .findViewById(R.id.solaris_snapshot_web_view)).getLastLoadData().data, Base64.DEFAULT));
        // The page must contain the login path for the snapshot of this very identification.
        assertTrue(page, page.contains("/snapshots/" + identification.snapshotId + "/login\""));

        // Marks the login done at the bank, which queues the push that the next lines deliver.
        bank.referenceAccountLoggedIn(person, identification, "DE02120300000000202051");
        SpayPushService push = Robolectric.buildService(SpayPushService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT")).create().get();
        // The first queued push is handed straight to onMessageReceived, as Firebase messaging
        // would deliver it.
        push.onMessageReceived(new RemoteMessage.Builder("bank@fcm.example").setData(person.pushes.get(0)).build());
        PhoneStandIns.settle();

        // Exactly one GET of the snapshot shows that the push caused a single fetch.
        assertEquals(1, SolarisPhone.requestsTo("GET", "persons/" + person.id + "/snapshots/" + identification.snapshotId));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolarisCheckApplicationActivity.class.getName(), next.getComponent().getClassName());
        // The stored step has advanced, so a relaunch would go to the application check.
        assertEquals(ApplicationStep.CHECK_APPLICATIONS, SolarisPreferences.getInstance().getCurrentStep());
        assertTrue(screen.isFinishing());
    }
}
