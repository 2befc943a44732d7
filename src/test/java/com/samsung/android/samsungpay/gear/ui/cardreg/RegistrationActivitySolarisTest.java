/*
 * Sets up a signed-in bank customer at the card registration step and runs the Solaris card
 * provisioning screen, which enrols the card on the watch. It then opens registration from the
 * intent that screen recorded and agrees to the terms. Finally it waits for the phone's stored
 * card to turn active, checks it against the watch's card and waits for the signature step.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.provisioning.card.SolarisCardProvisioningActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import stubserver.SolarisApi;
import unnamed.ApplicationStep;
import unnamed.SolarisLauncher;
import unnamed.SolarisPreferences;

/**
 * Activating the bank's card (ACTION_ACTIVATE_SOLARIS_CARD): the Solaris card provisioning enrols
 * the bank's card on the watch and hands over to registration with that action. Registration
 * starts at the terms of the enrolled card; agreeing has the watch issue its token, and the card
 * is active.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivitySolarisTest {

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Jane", "Doe", 0, 0);
        SolarisPhone.signIn(person);
        // Puts the bank onboarding at card registration before SolarisLauncher is asked for its
        // start intent.
        SolarisPreferences.getInstance().setCurrentStep(ApplicationStep.CARD_REG);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theEnrolledBankCardIsActiveOnceItsTermsAreAgreed() throws Exception {
        SolarisPhone.provisionWallet();
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        // Locked, as in the other registration tests, before provisioning talks to the watch.
        watch.setLocked(true);
        Intent intent = SolarisLauncher.getStartIntent(RuntimeEnvironment.getApplication());
        SolarisCardProvisioningActivity provisioning = SolarisPhone.open(SolarisCardProvisioningActivity.class, intent).get();
        PhoneStandIns.settle();
        // The intent provisioning recorded to hand over to registration; Robolectric does not
        // launch it.
        Intent activation = shadowOf(provisioning).getNextStartedActivity();

        RegistrationActivity reg = SolarisPhone.open(RegistrationActivity.class, activation).get();
        RegistrationActivityTest.awaitStep(reg, RegStep.TnC);
        // The watch's first card, the one provisioning enrolled.
        WatchWallet.Card card = watch.getWallet().getCards().get(0);
        Thread.sleep(1600);
        reg.findViewById(R.id.agree_all_button).performClick();
        // The terms are accepted for that enrolment id, so registration works on the provisioned
        // card rather than adding a new one.
        assertEquals(card.enrollmentId, RegistrationActivityTest.awaitRequest(watch, "ACCEPT_TNC").getString("enrollment_id"));
        // Polls up to 50 times, settling each round, until the stored card's state reaches 0, the
        // value an active card holds in these tests.
        for (int i = 0; i < 50 && SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).cardState != 0; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals("ACTIVE", card.status);
        // The phone keeps the token the watch issued when the terms were accepted.
        assertEquals(card.tokenId, SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).tokenId);
        assertEquals(0, SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).cardState);
        assertEquals("Solaris", SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).issuerName);
        // With the card's art, which the watch sends after the terms, registration moves on to the
        // signature.
        RegistrationActivityTest.awaitStep(reg, RegStep.Signature);
    }
}
