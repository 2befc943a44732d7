/*
 * Sends one TRANSACTION notice for the card the watch holds, carrying a push id and a single
 * payment, and follows it from the posted notification to the card detail's receipt list. After
 * settle the test reads the only notification from the shadow notification manager, takes the
 * intent saved in its content intent and builds the main activity from it, as a tap would. It then
 * opens the card list through the home tile and finds the detail fragment as a child of the list
 * fragment, by screen name.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchWallet;
import unnamed.ReceiptConstants;

/**
 * A payment made with the watch: the watch reports the transaction, the app stores the receipt and
 * hands it to PushDeliveryReceiver by its class name, which posts the payment notification; its tap
 * opens the home screen on that card, whose detail lists the receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryReceiverTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void watchPaymentIsNotifiedAndListedInTheCardDetail() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Travel Visa", "1111");

        JSONObject payment = new JSONObject().put("transactionId", "tx-0001").put("amount", "12.50")
                .put("currencyCode", "USD").put("merchantName", "Corner Cafe")
                .put("transactionDate", "2026-12-15T01:30:00Z").put("transactionStatus", "Approved")
                .put("transactionType", "Purchase");
        // The notice ties the payment to the card by token id; info is an array, here of one
        // entry, so one receipt and one notification are expected.
        ProvisionedPhone.watch().notice("TRANSACTION", new JSONObject().put("token_id", card.tokenId)
                .put("push_id", "push-0001").put("info", new JSONArray().put(payment)));
        PhoneStandIns.settle();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Travel Visa", shadowOf(posted).getContentTitle().toString());
        // Only the start of the text is checked, so whatever follows the merchant name is left
        // open.
        assertTrue(shadowOf(posted).getContentText().toString().startsWith("Corner Cafe"));

        // getSavedIntent returns the intent wrapped in the PendingIntent without sending it.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SpayMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(card.enrollmentId, tap.getStringExtra(ReceiptConstants.cardIdKey));
        // Only the presence of the item bundle is checked, not what it holds.
        assertNotNull(tap.getParcelableExtra(ReceiptConstants.itemBundleKey));

        // The tap opens the home screen on the card; the card's detail lists the payment.
        SpayMainActivity home = Robolectric.buildActivity(SpayMainActivity.class, tap).setup().get();
        // Settle lets the work queued by the newly built activity finish before the tile is
        // clicked.
        PhoneStandIns.settle();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.List.name());
        CardDetailFragment detail = (CardDetailFragment) cards.getChildFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Detail.name());
        ListView history = detail.getView().findViewById(R.id.bill_listview);
        assertEquals(View.VISIBLE, history.getVisibility());
        // One row matches the single entry in the notice's info array.
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Corner Cafe", ((TextView) row.findViewById(R.id.receipt_store_name)).getText().toString());
        // The total is matched with contains, so any formatting around 12.50 still passes.
        assertTrue(((TextView) row.findViewById(R.id.receipt_order_total)).getText().toString().contains("12.50"));
    }
}
