package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardListFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.android.controller.ActivityController;

import standin.watch.WatchWallet;

/**
 * The watch's notice of a card that declined a payment, with the app open on its home screen: the
 * main screen is brought up with the request, and it moves from home to the card list showing that
 * card (the page the home's card tile opens) with its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayMainActivityDeclinedCardTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aDeclinedCardsNoticeOpensThatCard() throws Exception {
        ProvisionedPhone.provision();
        ProvisionedPhone.watch().getWallet().addActiveCard("VI", "Travel Visa", "1111");
        WatchWallet.Card declined = ProvisionedPhone.watchHoldsCard("MC", "Daily Master", "2222");
        assertEquals(2, SpayCardManager.getInstance().getCardList().size());
        ActivityController<SpayMainActivity> controller =
                Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        PhoneStandIns.settle();
        SpayMainActivity home = controller.get();
        assertEquals(MainScenarioManager.Screen.Home, home.scenarioManager.getCurrentScreen());

        // The user lets the app show over other apps, which the watch's requests open it with.
        ShadowSettings.setCanDrawOverlays(true);
        ProvisionedPhone.watch().notice("CARD_DECLINED", new JSONObject().put("enrollment_id", declined.enrollmentId));
        PhoneStandIns.settle();
        Intent notice = startedWith("ReqDetailViewFromGear");
        assertEquals(SpayMainActivity.class.getName(), notice.getComponent().getClassName());
        controller.pause().newIntent(notice).resume();
        PhoneStandIns.settle();

        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.List.name());
        assertNotNull("the card list was not opened", cards);
        assertTrue(cards.isVisible());
        CardDetailFragment detail = (CardDetailFragment) cards.getChildFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Detail.name());
        assertEquals(declined.enrollmentId, detail.mController.getCardInfo().enrollmentId);
    }

    /** The activity the app started last with this request flag set. */
    static Intent startedWith(String request) {
        Intent found = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getBooleanExtra(request, false)) {
                found = started;
            }
        }
        assertNotNull("nothing was started with " + request, found);
        return found;
    }
}
