/*
 * Resumes the onboarding at CARD_REG with a signed-in account holder, set up before each test, and
 * a provisioned wallet. Opening the launcher's start intent must lead the bank to create an active
 * card whose names are spelled as a card can carry them ("Jürgen" becomes "Juergen"), tokenized
 * for the watch's device id only. The last ENROLL_CARD message the watch received must carry the
 * bank's token data as enrollPayload. The screen must then start the activation action on
 * RegistrationActivity, which the package manager can resolve, and finish.
 */
package com.samsung.android.samsungpay.gear.solaris.provisioning.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.samsung.android.sdk.accessory.SAAgentV2;

import standin.watch.WatchPeer;
import stubserver.SolarisApi;
import unnamed.ApplicationStep;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;

/**
 * Card registration on a provisioned wallet, opened where the onboarding stopped (CARD_REG): the
 * bank creates the card for the account holder and tokenizes it for the watch, and the token goes
 * to the watch for enrollment; once enrolled, the card activation takes over.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisCardProvisioningActivityTest {
    /**
     * The person's first account from setUp, read again in the test to find the card the bank
     * creates on it.
     */
    private SolarisApi.Account account;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        // The umlaut in the first name is what the transliteration check in the test depends on.
        SolarisApi.Person person = bank.openAccount("Jürgen", "Mustermann", 0, 0);
        account = person.accounts.values().iterator().next();
        SolarisPhone.signIn(person);
        // The step the launcher intent is expected to resume at; the test opens the card
        // provisioning screen from that intent.
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theBanksCardIsTokenizedEnrolledOnTheWatchAndHandedToTheActivation() throws Exception {
        SolarisPhone.provisionWallet();
        Intent intent = SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication());
        SolarisCardProvisioningActivity screen = SolarisPhone.open(SolarisCardProvisioningActivity.class, intent).get();
        PhoneStandIns.settle();

        SolarisApi.Card card = account.cards.values().iterator().next();
        assertEquals("ACTIVE", card.status);
        // The names as a card can carry them.
        assertEquals("Juergen Mustermann", card.firstName + " " + card.lastName);
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        assertEquals(Collections.singletonList(watch.getDeviceId()), card.tokenizedFor);
        String enroll = null;
        // The loop keeps the last message containing "ENROLL_CARD"; if none arrived, enroll stays
        // null and the parse below fails.
        for (String message : watch.receivedMessages()) {
            enroll = message.contains("\"ENROLL_CARD\"") ? message : enroll;
        }
        // The payload sits under msg_data.enrollPayload and must equal the bank's tokenData
        // exactly.
        assertEquals(card.tokenData, new JSONObject(enroll).getJSONObject("msg_data").getString("enrollPayload"));
        // Enrolled: the card activation takes over.
        Intent activation = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.samsung.android.samsungpay.gear.cardreg.ACTION_ACTIVATE_SOLARIS_CARD", activation.getAction());
        assertEquals(RegistrationActivity.class.getName(), activation.getComponent().getClassName());
        // A non-null result means an activity is declared for this action and component, so the
        // hand-over can launch.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(activation, 0));
        assertTrue(screen.isFinishing());
    }
}
