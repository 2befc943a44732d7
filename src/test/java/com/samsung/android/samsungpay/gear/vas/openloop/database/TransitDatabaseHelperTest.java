package com.samsung.android.samsungpay.gear.vas.openloop.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.vas.TransitTile;
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo;
import com.samsung.android.samsungpay.gear.vas.transportcard.ui.TransitMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchWallet;
import unnamed.FeatureFlags;
import unnamed.PropertyStore2;

/**
 * The transport history, opened from the home's transit item, fetches the rides the watch paid at
 * transit gates; with open-loop transit they are kept in the open-loop database, with the station and the time of the ride.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitDatabaseHelperTest {

    @Test
    public void ridesTheWatchPaidReachTheOpenLoopDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransitTile.provisionUkPhone();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Visa", "4321");
        long before = System.currentTimeMillis();
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "TfL Bank");
        // The user picks the home's transit item.
        Intent intent = TransitTile.pick(ProvisionedPhone.openHome());
        assertEquals(TransitMainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // Without open-loop transit the history screen lists the fetched ride (a date header and the ride).
        TransitMainActivity history = Robolectric.buildActivity(TransitMainActivity.class, intent).setup().get();
        PhoneStandIns.settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, history.listView.getAdapter().getCount());

        ArrayList<String> features = new ArrayList<>(FeatureFlags.featureList);
        features.add("F_SUPPORT_OPEN_LOOP_TAPNGO");
        FeatureFlags.setFeatureList(features);
        // The watch hands each ride over once; it pays another gate.
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "TfL Bank");
        Robolectric.buildActivity(TransitMainActivity.class, intent).setup();
        PhoneStandIns.settle();
        LiveData<List<TransitHistoryInfo>> rides =
                TransitCardRepository.getInstance(app, new TransitDataSourceMaker(), PropertyStore2.getInstance())
                        .getTransitHistoryOfAllCards();
        rides.observeForever(list -> { });
        for (int i = 0; i < 100 && (rides.getValue() == null || rides.getValue().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, rides.getValue().size());
        TransitHistoryInfo ride = rides.getValue().get(0);
        assertEquals(card.enrollmentId, ride.historyForEnrollmentId);
        assertEquals("TfL Bank", ride.station);
        assertEquals("NONBUS", ride.transportType);
        long time = Long.parseLong(ride.time);
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }
}
