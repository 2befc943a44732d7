package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardListFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchWallet;

/**
 * The home screen once provisioned: the home tile shows the card the watch holds, and a tap on
 * the card tile opens the card list with that card.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayMainActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void homeTileShowsTheWatchCardAndOpensTheCardList() throws InterruptedException {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Travel Visa", "1111");

        SpayMainActivity home = ProvisionedPhone.openHome();
        assertEquals(MainScenarioManager.Screen.Home, home.scenarioManager.getCurrentScreen());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_card_indicator).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_no_card_indicator).getVisibility());

        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.List.name());
        assertNotNull(cards);
        assertTrue(cards.isVisible());
        assertEquals(MainScenarioManager.Screen.List, home.scenarioManager.getCurrentScreen());
        CardDetailFragment card0 = (CardDetailFragment) cards.getChildFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Detail.name());
        assertEquals(card.enrollmentId, card0.mController.getCardInfo().enrollmentId);
    }
}
