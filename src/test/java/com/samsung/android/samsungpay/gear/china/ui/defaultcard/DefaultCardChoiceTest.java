/*
 * Builds default card settings for a phone provisioned with one transit card, lays out its list,
 * and clicks rows by adapter position. After each click it checks the watch's secure element, the
 * stored preferences and the current fragment. The clicks depend on their order: row 0 comes
 * first, and the auto-select checks after row 1 expect the card chosen before it.
 */
package com.samsung.android.samsungpay.gear.china.ui.defaultcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.AutoSelectFragment;
import unnamed.CardPreferences;
import unnamed.DefaultCardFragment;

/**
 * Choosing the watch's transit card makes it the watch's default card (SET_DEFAULT_CARD) and the
 * stored one; choosing "select automatically" then turns auto-select on on the watch with the
 * transit card (AUTO_CARD_SELECTION) and opens the auto-select page.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCardChoiceTest {
    /**
     * The transit card's AID is used both to provision the card and to check what the watch and
     * the preferences end up holding.
     */
    private static final String AID = ChinaServices.TRANSIT_AID;

    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void choosingTheCardAndThenAutoSelectReachesTheWatch() throws Exception {
        ChinaServices.provisionedChinaPhoneWithTransitCard(AID, "88001234");
        DefaultCardSettingActivity screen = Robolectric.buildActivity(DefaultCardSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefaultCardSettingActivity.class)).setup().get();
        ChinaServices.runStarted();
        RecyclerView list = ((DefaultCardFragment) screen.getCurrentFragment()).listView;
        list.measure(0, 0);
        // Gives the RecyclerView a 1000 by 2000 area so it creates holders.
        // findViewHolderForAdapterPosition returns null for positions that were never laid out,
        // and the clicks below would then throw.
        list.layout(0, 0, 1000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PhoneStandIns.settle();
        assertEquals(AID, ProvisionedPhone.watch().getSecureElement().getDefaultAid());
        assertEquals(AID, CardPreferences.getDefaultCard());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        PhoneStandIns.settle();
        assertTrue(ProvisionedPhone.watch().getSecureElement().isAutoSelect());
        // Compared to a one-element list, so an extra AID or a missing one both fail.
        assertEquals(Collections.singletonList(AID), ProvisionedPhone.watch().getSecureElement().getAutoSelectAids());
        assertTrue(CardPreferences.isDefaultCardAutoSelectState());
        assertTrue(screen.getCurrentFragment() instanceof AutoSelectFragment);
    }
}
