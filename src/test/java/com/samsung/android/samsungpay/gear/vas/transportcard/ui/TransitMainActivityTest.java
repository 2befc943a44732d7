package com.samsung.android.samsungpay.gear.vas.transportcard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import unnamed.ActivityRegistry;
import unnamed.PropertyStore2;
import unnamed.TransitHistoryHelper;
import unnamed.TransitHistoryInfo;

/**
 * The transport history of the home tile's transit item: the rides the watch reported, for the
 * cards the filter keeps, read while the watch is away.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitMainActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        card("E1", "Debit");
        card("E2", "Credit");
        long now = System.currentTimeMillis();
        // Rides as the payment operation records them from the watch's transit transactions.
        TransitHistoryHelper.recordTransitHistory(app, new TransitHistoryInfo("E1", String.valueOf(now - 60_000), "Bus 12"));
        TransitHistoryHelper.recordTransitHistory(app, new TransitHistoryInfo("E1", String.valueOf(now - 30_000), "Bus 7"));
        TransitHistoryHelper.recordTransitHistory(app, new TransitHistoryInfo("E2", String.valueOf(now - 10_000), "Tram 3"));
    }

    private static void card(String enrollmentId, String name) {
        CardInfoVO card = new CardInfoVO(enrollmentId);
        card.cardName = name;
        card.tokenId = "T" + enrollmentId;
        card.cardState = 0;
        card.cardBrand = "VI";
        SpayCardManager.getInstance().insertCardInfo(card);
        SpayCardManager.getInstance().reloadCards();
    }

    @Test
    public void historyListsTheRidesOfTheFilteredCards() {
        Application app = RuntimeEnvironment.getApplication();
        // As the home tile's transit item starts it when the user has cards.
        Intent intent = new Intent(app, ActivityRegistry.getInstance().transitActivityClass);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));

        TransitMainActivity all = Robolectric.buildActivity(TransitMainActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, all.listView.getVisibility());
        // One date header and the three rides.
        assertEquals(4, all.listView.getAdapter().getCount());

        // The filter the user chose last keeps only the second card.
        PropertyStore2.getInstance().setSelectedTransitCardsForHistoryFilter(Collections.singletonList("E2"));
        TransitMainActivity filtered = Robolectric.buildActivity(TransitMainActivity.class, intent).setup().get();
        assertEquals(2, filtered.listView.getAdapter().getCount());
    }
}
