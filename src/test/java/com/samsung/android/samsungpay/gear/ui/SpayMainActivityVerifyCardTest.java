package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivityIdvTest;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivityTest;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import standin.watch.WatchWallet;
import unnamed.SpayCommonUtils;

/**
 * The watch asks the phone to verify a card that waits for its identity check (VERIFY_CARD),
 * naming it by the reference its card list carries: the main screen is brought up with the request
 * and opens registration at the identity check for that card, also in a new process whose cards
 * come from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayMainActivityVerifyCardTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theWatchsVerifyRequestOpensTheCardsIdentityCheck() throws Exception {
        ProvisionedPhone.provision();
        // A phone made by Samsung, as registration's tests have it.
        SpayCommonUtils.samsungFlag = 1;
        RegistrationActivityIdvTest.addCardUpToIdentityCheck().pause().stop().destroy();
        PhoneStandIns.settle();
        // The watch keeps a reference for the card (as for a card of its import list); the app has
        // it from the next card list sync (here after another card was added on the watch).
        WatchWallet.Card card = ProvisionedPhone.watch().getWallet().getCards().get(0);
        card.reference = "ref-" + card.tokenId;
        ProvisionedPhone.watch().getWallet().addActiveCard("VI", "Travel Visa", "1111");
        ProvisionedPhone.watch().hello();
        PhoneStandIns.settle();

        // The user lets the app show over other apps, which the watch's requests open it with.
        ShadowSettings.setCanDrawOverlays(true);
        verifyOpensTheIdentityCheck(card);

        // A new process: the cards come from the database, and the watch's card list is unchanged,
        // so its hello brings no sync.
        SpayCardManager.getInstance().clearAll();
        ProvisionedPhone.watch().hello();
        PhoneStandIns.settle();
        verifyOpensTheIdentityCheck(card);
    }

    private static void verifyOpensTheIdentityCheck(WatchWallet.Card card) throws Exception {
        ProvisionedPhone.watch().notice("VERIFY_CARD", new JSONObject().put("enrollment_id", card.reference));
        PhoneStandIns.settle();
        Intent notice = SpayMainActivityDeclinedCardTest.startedWith("ReqVerifyCardFromGear");
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, notice).setup().get();
        PhoneStandIns.settle();

        Intent verify = null;
        StringBuilder seen = new StringBuilder();
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            seen.append(started).append(' ');
            if (started.getStringExtra("Enroll_Id") != null) {
                verify = started;
            }
        }
        assertNotNull("registration was not opened: " + seen, verify);
        assertEquals("com.samsung.android.samsungpay.gear.cardreg.RegIDnVFragment", verify.getAction());
        assertEquals(card.enrollmentId, verify.getStringExtra("Enroll_Id"));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(verify, 0));
        ActivityController<RegistrationActivity> reg = Robolectric.buildActivity(RegistrationActivity.class, verify).setup();
        RegistrationActivityTest.awaitStep(reg.get(), RegStep.IDnV);
        reg.pause().stop().destroy();
    }
}
