/*
 * Walks from a home screen holding one purchase at Corner Cafe, through the card's transaction
 * list, to that purchase's receipt. Each next screen is built from the intent the previous one
 * recorded, because Robolectric records started activities instead of launching them.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardTransactionsActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.SpayCardTransactionsActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One transaction's receipt: a tap on a purchase in the card's transactions opens its receipt,
 * with the merchant and the amount the bank booked.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayPayCardReceiptActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, so the phone this test set up does not carry over into the next
        // one.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aTappedPurchaseShowsItsReceipt() throws Exception {
        SpayMainActivity home = SpayCardTransactionsActivityTest.germanHomeWithPurchase("Corner Cafe", 1250);
        // The click only records the intent for the transactions list; the next statement builds
        // that activity from it.
        SpayCardTransactionsActivityTest.detail(home).getView().findViewById(R.id.transaction_history_view_all).performClick();
        SpayCardTransactionsActivity transactions = Robolectric.buildActivity(SpayCardTransactionsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets queued work finish so the list has its rows before it is read.
        PhoneStandIns.settle();
        ListView list = transactions.transactionsFragment.getView().findViewById(R.id.transaction_history_list);
        // Taps the first row as a user would, with a row view the adapter makes for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent open = shadowOf(transactions).getNextStartedActivity();
        // Fails if the manifest declares no activity for the intent the row click sent.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        SpayPayCardReceiptActivity receipt = Robolectric.buildActivity(SpayPayCardReceiptActivity.class, open).setup().get();
        PhoneStandIns.settle();
        assertEquals("Corner Cafe", ((TextView) receipt.findViewById(R.id.receipt_store_name)).getText().toString());
        // The purchase was set up as 1250 and is expected here as 12,50, with a German decimal
        // comma; contains allows other text, such as a currency sign, around it.
        assertTrue(((TextView) receipt.findViewById(R.id.receipt_order_total_data)).getText().toString().contains("12,50"));
    }
}
