/*
 * Takes a card to the identity-check step with the shared helper and chooses the texted code. It
 * then submits a code that differs from the issuer's and checks that registration stays on the
 * code step, with the card still unverified on the watch and on the phone.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;

/**
 * The code step of the identity check: a code other than the one the issuer texted is refused by
 * the issuer; the step says the code is invalid and the card stays pending.
 */
@RunWith(RobolectricTestRunner.class)
public class RegCardVerifyFragmentTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheCardStaysPending() throws Exception {
        RegistrationActivity reg = RegistrationActivityIdvTest.addCardUpToIdentityCheck().get();
        // The watch the helper enrolled the card on; its first card is the one just added.
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        WatchWallet.Card card = watch.getWallet().getCards().get(0);
        Thread.sleep(1600);
        reg.findViewById(R.id.verify_sms).performClick();
        RegistrationActivityTest.awaitStep(reg, RegStep.CardVerify);
        // Changes only the first digit: a 1 becomes 2 and anything else becomes 1, so 482913 turns
        // into 182913 and 195 into 295; the code must not be empty.
        String wrong = (card.code.charAt(0) == '1' ? "2" : "1") + card.code.substring(1);
        RegistrationActivityTest.type(reg, R.id.validCode, wrong);
        PhoneStandIns.settle();
        Thread.sleep(1600);
        reg.findViewById(R.id.completion_submit).performClick();
        RegistrationActivityTest.awaitRequest(watch, "VERIFY_IDV");
        View invalid = reg.findViewById(R.id.verify_code_invalid);
        // Polls up to 50 times, about five seconds, settling queued work each round until the
        // invalid-code note shows; on a timeout it stays hidden and the assertion below fails.
        for (int i = 0; i < 50 && invalid.getVisibility() != View.VISIBLE; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals(RegStep.CardVerify, reg.scenarioManager.getCurrentStep());
        assertEquals("UNVERIFIED", card.status);
        // 100 is the same state the helper asserts while the card waits on the identity check.
        assertEquals(100, SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).cardState);
    }
}
