package com.samsung.android.samsungpay.gear.ui.cardmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.SolarisApi;
import stubserver.StubServer;

/**
 * A card's transactions on a phone set up in Germany, where the bank books them: the card
 * detail's "view all" opens the transactions screen, which syncs the account's bookings and lists
 * the purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayCardTransactionsActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void viewAllListsTheAccountsPurchases() throws Exception {
        SpayMainActivity home = germanHomeWithPurchase("Corner Cafe", 1250);
        detail(home).getView().findViewById(R.id.transaction_history_view_all).performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        ActivityController<SpayCardTransactionsActivity> controller = Robolectric.buildActivity(SpayCardTransactionsActivity.class, open).setup();
        SpayCardTransactionsActivity screen = controller.get();
        PhoneStandIns.settle();
        ListView list = screen.transactionsFragment.getView().findViewById(R.id.transaction_history_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Corner Cafe", ((TextView) row.findViewById(R.id.receipt_store_name)).getText().toString());

        // Once closed, the screen's list no longer follows a change of the stored transactions.
        controller.pause().stop().destroy();
        list.setAdapter(null);
        Bundle data = new Bundle();
        data.putInt("actionID", 802);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED").putExtra("data", data));
        assertNull(list.getAdapter());
    }

    /**
     * A phone provisioned with a watch sold in Germany, holding one card whose bank account (as
     * the onboarding left it) has one booked purchase; the user opens the card's detail from home.
     */
    public static SpayMainActivity germanHomeWithPurchase(String merchant, long cents) throws Exception {
        ProvisionedPhone.provision("DE");
        ProvisionedPhone.watchHoldsCard("VI", "Travel Visa", "1111");
        SolarisApi.Person person = StubServer.current().solaris().openAccount("Erika", "Mustermann", 5000, 0);
        SolarisPhone.signIn(person);
        person.accounts.values().iterator().next().bookPurchase(merchant, cents, System.currentTimeMillis() - 3_600_000L);
        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        return home;
    }

    public static CardDetailFragment detail(SpayMainActivity home) {
        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.List.name());
        return (CardDetailFragment) cards.getChildFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Detail.name());
    }
}
