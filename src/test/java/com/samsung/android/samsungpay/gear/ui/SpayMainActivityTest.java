package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardDetailFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.CardListFragment;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.watch.WatchWallet;

/**
 * The home screen once provisioned: the home tile shows the card the watch holds; a tap on the
 * card tile opens the card list with that card, and a tap on the card its detail. Deleting it from
 * the detail's menu (after the account app's password check) deletes it on the watch; the
 * detail's receiver hears the card list change and the home tile shows no card.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayMainActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void homeShowsTheWatchCardWhichItsDetailDeletes() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Travel Visa", "1111");
        // A payment made with the card earlier: its receipt goes with the card.
        ProvisionedPhone.watch().notice("TRANSACTION", new JSONObject().put("token_id", card.tokenId)
                .put("info", new JSONArray().put(new JSONObject().put("transactionId", "tx-0002")
                        .put("amount", "3.00").put("currencyCode", "USD").put("merchantName", "Kiosk")
                        .put("transactionDate", "2026-12-15T01:00:00Z").put("transactionStatus", "Approved")
                        .put("transactionType", "Purchase"))));
        PhoneStandIns.settle();
        assertEquals(1, SpayCardManager.getInstance().getReceiptsByTransactionId("tx-0002").size());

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
        CardDetailFragment detail = (CardDetailFragment) cards.getChildFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Detail.name());
        assertEquals(card.enrollmentId, detail.mController.getCardInfo().enrollmentId);

        // A tap on the card opens its detail, whose menu's delete asks the account app to check
        // the password; it answers OK.
        cards.cardListView.onItemClickListener.onItemClick(null);
        PhoneStandIns.settle();
        assertEquals(MainScenarioManager.Screen.Detail, home.scenarioManager.getCurrentScreen());
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.deletecard));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        ShadowActivity.IntentForResult check = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.msc.action.samsungaccount.CONFIRM_PASSWORD_POPUP", check.intent.getAction());
        shadowOf(home).receiveResult(check.intent, Activity.RESULT_OK, null);
        PhoneStandIns.settle();

        assertTrue(ProvisionedPhone.watch().getWallet().getCards().isEmpty());
        assertTrue(SpayCardManager.getInstance().getCardList().isEmpty());
        assertTrue(SpayCardManager.getInstance().getReceiptsByTransactionId("tx-0002").isEmpty());
        assertEquals(MainScenarioManager.Screen.Home, home.scenarioManager.getCurrentScreen());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_card_indicator).getVisibility());
    }
}
