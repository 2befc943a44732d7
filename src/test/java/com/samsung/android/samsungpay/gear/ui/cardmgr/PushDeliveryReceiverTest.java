package com.samsung.android.samsungpay.gear.ui.cardmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchWallet;
import unnamed.ReceiptConstants;

/**
 * A payment made with the watch: the watch reports the transaction, the app stores the receipt and
 * hands it to PushDeliveryReceiver by its class name, which posts the payment notification; its tap
 * opens the home screen on that card's receipt.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryReceiverTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void watchPaymentPostsThePaymentNotification() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watchHoldsCard("VI", "Travel Visa", "1111");

        JSONObject payment = new JSONObject().put("transactionId", "tx-0001").put("amount", "12.50")
                .put("currencyCode", "USD").put("merchantName", "Corner Cafe")
                .put("transactionDate", "2026-12-15T01:30:00Z").put("transactionStatus", "Approved")
                .put("transactionType", "Purchase");
        ProvisionedPhone.watch().notice("TRANSACTION", new JSONObject().put("token_id", card.tokenId)
                .put("push_id", "push-0001").put("info", new JSONArray().put(payment)));
        PhoneStandIns.settle();

        // The receipt is filed under the card and read back for it (as the detail's history reads it).
        CardInfoVO stored = SpayCardManager.getInstance().getCardInfo(card.enrollmentId);
        ArrayList<ReceiptInfoVO> receipts = SpayCardManager.getInstance().getReceiptList(stored);
        assertEquals(1, receipts.size());
        assertEquals("tx-0001", receipts.get(0).transactionId);
        assertEquals("Corner Cafe", receipts.get(0).merchant);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Travel Visa", shadowOf(posted).getContentTitle().toString());
        assertTrue(shadowOf(posted).getContentText().toString().startsWith("Corner Cafe"));

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SpayMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(card.enrollmentId, tap.getStringExtra(ReceiptConstants.cardIdKey));
        assertNotNull(tap.getParcelableExtra(ReceiptConstants.itemBundleKey));
    }
}
