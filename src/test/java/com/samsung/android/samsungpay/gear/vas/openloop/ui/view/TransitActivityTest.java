package com.samsung.android.samsungpay.gear.vas.openloop.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.vas.TransitTile;
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitCardRepository;
import com.samsung.android.samsungpay.gear.vas.openloop.database.TransitDataSourceMaker;
import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.watch.WatchWallet;
import unnamed.PropertyStore2;
import unnamed.TransitMainBinding;


/**
 * The home's transit item (open-loop transit) before any transit card was chosen: the open-loop screen opens on
 * its guide, which offers to set up transportation. Set-up turns the watch's NFC on, makes the wallet its default
 * payment app and takes the card the user picks; it ends on the detail screen with that card and the rides the
 * watch paid with it, which a later tap on the transit item opens straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void setUpFromTheGuideEndsOnTheCardAndItsRides() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransitTile.provisionUkPhone("F_SUPPORT_OPEN_LOOP_TAPNGO");
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Visa", "4321");
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "TfL Bank");
        SpayMainActivity home = ProvisionedPhone.openHome();
        Intent intent = TransitTile.pick(home);
        assertEquals(TransitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("guide", intent.getStringExtra("goTo"));
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));

        TransitActivity screen = Robolectric.buildActivity(TransitActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Button action = screen.findViewById(R.id.transit_guide_action_button);
        assertNotNull(action);
        assertEquals(screen.getString(R.string.setup_transportation_title), action.getText().toString());
        assertTrue(action.isClickable());

        // Set-up: the watch's NFC is off and the wallet is not its default payment app; the user agrees to both.
        action.performClick();
        PhoneStandIns.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.settle();
        assertTrue(ProvisionedPhone.watch().getWallet().isNfcOn());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.settle();
        // The user confirms on the watch, which tells the phone; then taps set-up again and picks the card.
        ProvisionedPhone.watch().notice("DEFAULT_PAY_APP_STATUS", new JSONObject().put("default_pay_app_status", "enable"));
        PhoneStandIns.settle();
        action.performClick();
        PhoneStandIns.settle();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(1, cards.getAdapter().getItemCount());
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 1000);
        cards.getChildAt(0).performClick();
        PhoneStandIns.settle();
        assertEquals(card.enrollmentId, ProvisionedPhone.watch().getWallet().getTransitEnrollmentId());
        assertEquals(1, ProvisionedPhone.watch().getWallet().getTransitStatus());
        assertDetailShows(screen, card, null, "TfL Bank");

        // The watch paid rides on earlier days and one early today; it hands them over together, not in order.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        long day = 24 * 3600_000L;
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "Bus 7", midnight - 2 * day + 8 * 3600_000L);
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "Bus 12", midnight);
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "Bus 3", midnight - 5 * day + 9 * 3600_000L);
        ProvisionedPhone.watch().getWallet().passTransitGate(card, "Bus 9", midnight - 2 * day + 18 * 3600_000L);

        // Later the user picks the transit item again: the detail screen opens at once, with the rides newest first.
        Intent later = TransitTile.pick(home);
        assertEquals("detail", later.getStringExtra("goTo"));
        TransitActivity again = Robolectric.buildActivity(TransitActivity.class, later).setup().get();
        assertDetailShows(again, card, null, "TfL Bank", "Bus 12", null, "Bus 9", "Bus 7", null, "Bus 3");

        // A second card joins; yesterday from 1 a.m. the watch paid 100 rides with the set-up card, ten minutes
        // apart, and 3 with the second card, and hands them over together, the set-up card's not in time order.
        WatchWallet.Card other = ProvisionedPhone.watchHoldsCard("MC", "Mastercard", "8765");
        long yesterday = midnight - day + 3600_000L;
        for (int i = 0; i < 100; i++) {
            int ride = i * 37 % 100;
            ProvisionedPhone.watch().getWallet().passTransitGate(card, "Route " + ride, yesterday + ride * 600_000L);
        }
        for (int ride = 0; ride < 3; ride++) {
            ProvisionedPhone.watch().getWallet().passTransitGate(other, "Tram " + ride, yesterday + ride * 600_000L);
        }
        TransitActivity full = Robolectric.buildActivity(TransitActivity.class, TransitTile.pick(home)).setup().get();
        LiveData<List<TransitHistoryInfo>> othersRides =
                TransitCardRepository.getInstance(app, new TransitDataSourceMaker(), PropertyStore2.getInstance())
                        .getTransitHistoriesForSpecificCard(other.enrollmentId);
        othersRides.observeForever(list -> { });
        for (int i = 0; i < 100 && (othersRides.getValue() == null || othersRides.getValue().size() < 3); i++) {
            PhoneStandIns.settle();
        }
        // The set-up card keeps its newest 100 rides: the 5 oldest (Bus 3, 7 and 9, Route 0 and 1) are gone
        // (null rows: the headings of today and yesterday).
        String[] kept = new String[102];
        kept[1] = "TfL Bank";
        kept[2] = "Bus 12";
        for (int ride = 99; ride >= 2; ride--) {
            kept[103 - ride] = "Route " + ride;
        }
        assertDetailShows(full, card, kept);
        // The second card's rides all stay.
        List<String> others = new ArrayList<>();
        for (TransitHistoryInfo ride : othersRides.getValue()) {
            others.add(ride.station);
        }
        assertEquals(Arrays.asList("Tram 2", "Tram 1", "Tram 0"), others);
    }

    /**
     * The screen shows the card, and under it the rows: a date's heading (null) once per date, or a ride at its
     * station.
     */
    private static void assertDetailShows(TransitActivity screen, WatchWallet.Card card, String... rows)
            throws InterruptedException {
        ListView rides = null;
        for (int i = 0; i < 100 && (rides == null || rides.getAdapter().getCount() < rows.length); i++) {
            PhoneStandIns.settle();
            shadowOf(Looper.getMainLooper()).idle();
            rides = screen.findViewById(R.id.transit_history_listview);
        }
        Fragment shown = screen.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof TransitDetailFragment);
        TransitMainBinding detail = DataBindingUtil.getBinding(shown.requireView());
        assertEquals(card.enrollmentId, detail.viewModel.enrollmentId);
        assertEquals("Visa", detail.firstStickItem.title.getText().toString());
        List<String> listed = new ArrayList<>();
        Set<String> dates = new HashSet<>();
        for (int i = 0; i < rides.getAdapter().getCount(); i++) {
            TransitHistoryInfo row = (TransitHistoryInfo) rides.getAdapter().getItem(i);
            if (row.time == null) {
                dates.add(row.date);
                listed.add(null);
            } else {
                View ride = rides.getAdapter().getView(i, null, rides);
                listed.add(((TextView) ride.findViewById(R.id.transit_history_item_station)).getText().toString());
            }
        }
        assertEquals(Arrays.asList(rows), listed);
        assertEquals(Collections.frequency(listed, null), dates.size());
    }
}
