package com.samsung.android.samsungpay.gear.ui.cardmgr;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card's detail is open when the watch goes away: the app's accessory link loses its
 * connection, tells the screens, and the detail's receiver refreshes it to show that the watch
 * is not connected, hiding the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayCardDetailFragmentReceiverImplTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void detailShowsTheWatchNotConnectedWhenTheLinkIsLost() throws Exception {
        ProvisionedPhone.provision();
        ProvisionedPhone.watchHoldsCard("VI", "Travel Visa", "1111");
        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        View notConnected = home.findViewById(R.id.cash_card_gear_not_connected_text);
        assertEquals(View.GONE, notConnected.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cash_card_balance_text).getVisibility());

        SAAgentV2.detachPeer();
        PhoneStandIns.settle();

        assertEquals(View.VISIBLE, notConnected.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cash_card_balance_text).getVisibility());
    }
}
