package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegCardImportActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.addcard.GlobalAddCardActivityUS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import standin.watch.WatchWallet;
import unnamed.RestoreCardManager;

/**
 * Importing a card: the watch holds a card this phone has not registered; the home screen loads
 * the importable cards, and the add-card chooser's import choice lists it; a tap imports it
 * (its import registration starts), and the delete action removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportCardListActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void importChoiceListsImportsAndDeletesTheWatchCardThisPhoneHasNotRegistered() throws Exception {
        ProvisionedPhone.provision();
        ProvisionedPhone.watchSupports("FEATURE_IMPORT_CARD");
        WatchWallet.Card old = ProvisionedPhone.watch().getWallet().addActiveCard("MC", "Old phone card", "3333");
        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        GlobalAddCardActivityUS chooser = Robolectric.buildActivity(GlobalAddCardActivityUS.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        chooser.onAddCardOptionSelected(R.string.card_import_global_add_title);
        PhoneStandIns.settle();
        Intent list = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ImportCardListActivity.class.getName(), list.getComponent().getClassName());

        ImportCardListActivity screen = Robolectric.buildActivity(ImportCardListActivity.class, list).setup().get();
        PhoneStandIns.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.no_import_card_layout).getVisibility());
        // The list's rows: the import notice, then the watch's card.
        android.widget.ListAdapter rows = ((ListView) screen.findViewById(R.id.add_card_list)).getAdapter();
        assertEquals(2, rows.getCount());
        android.widget.TextView number = rows.getView(1, null, null).findViewById(R.id.import_card_item_number);
        assertTrue(number.getText().toString().endsWith("3333"));

        // Import one: on a locked watch a tap on the card goes on to the card's import registration.
        ProvisionedPhone.watch().setLocked(true);
        PhoneStandIns.settle();
        ListView listView = screen.findViewById(R.id.add_card_list);
        ((ViewGroup) rows.getView(1, null, listView)).getChildAt(0).performClick();
        PhoneStandIns.settle();
        Intent importOne = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegCardImportActivity.class.getName(), importOne.getComponent().getClassName());
        // The card's reference on the watch (its token) and its name go with it.
        assertEquals(old.tokenId, importOne.getStringExtra("card_reference_id"));
        assertEquals("MC", importOne.getStringExtra("extra_card_brand"));
        assertEquals("Old phone card", importOne.getStringExtra("extra_card_display_name"));

        // Delete one: the delete action, the card checked, delete again; none left, the screen closes.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.deletecard_menu));
        ((ViewGroup) rows.getView(1, null, listView)).getChildAt(0).performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.deletecard_menu));
        assertEquals(0, RestoreCardManager.getInstance(screen).getRestoreCardCount());
        assertEquals(10, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
