package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.ActivityRegistry;

/**
 * Verifying a card that waits for its identity check, from the card list: the user left the
 * registration at the identity check, so the card stays pending (state 100) with its ID&V method.
 * The card list's verify (SpayBaseActivityFuncs.goIdnVerify) opens registration at that step for
 * the card; entering the texted code activates it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityVerifyFromListTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aPendingCardIsVerifiedFromTheCardList() throws Exception {
        RegistrationActivityIdvTest.addCardUpToIdentityCheck().pause().stop().destroy();
        PhoneStandIns.settle();
        WatchWallet.Card card = ((WatchPeer) SAAgentV2.getAttachedPeer()).getWallet().getCards().get(0);
        assertEquals(100, SpayCardManager.getInstance().getCardInfo(card.enrollmentId).cardState);

        // The intent goIdnVerify builds for the card the user tapped.
        Application app = RuntimeEnvironment.getApplication();
        Intent verify = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        verify.putExtra("Enroll_Id", card.enrollmentId);
        verify.putExtra("verify_idv_from_card_list", true);
        verify.setAction("com.samsung.android.samsungpay.gear.cardreg.RegIDnVFragment");
        assertNotNull(app.getPackageManager().resolveActivity(verify, 0));
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, verify).setup().get();
        RegistrationActivityTest.awaitStep(reg, RegStep.IDnV);
        assertTrue(reg.isVerifyIdvFromCardList());
        RegistrationActivityIdvTest.enterTextedCode(reg, card);
    }
}
