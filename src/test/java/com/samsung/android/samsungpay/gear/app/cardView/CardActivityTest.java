/*
 * Drives the card pager through WatchCards: each test puts zero or one card, opens the laid-out
 * pager through the watch app's start, then acts on it (a click, or a broadcast addressed to the
 * app's package) and idles the main looper before checking what the phone peer received, which
 * card ShadowSspayImpl records for pay mode, and which screen or popup followed. The PhonePeer is
 * attached before every test and detached after, and WatchCards.clear empties the card store, so
 * no card or message carries over from one test to the next.
 */
package com.samsung.android.samsungpay.gear.app.cardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.app.WatchCards;
import com.samsung.android.samsungpay.gear.china.app.OpenOnPhoneActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

import standin.phone.PhonePeer;
import unnamed.ConnectionManager;
import unnamed.PaymentStatus;

/**
 * The card pager the start screen opens: its add card page asks the phone to add a card (over the
 * watch's link) and hands over to the "continue on your phone" screen; a card page runs pay mode
 * in the payment framework until the payment's result, and again once the watch's Bluetooth
 * link is back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungPayCommonApplication.class, shadows = ShadowSspayImpl.class)
public class CardActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh PhonePeer and its
     * receivedMessages starts empty.
     */
    private final PhonePeer phone = new PhonePeer();

    @Before
    public void setUp() {
        ConnectionManager.attach(phone);
    }

    @After
    public void tearDown() throws Exception {
        // The card store is a list inside the CardManager singleton, which outlives this test
        // instance; without clearing it, the next test's pager would also show this test's card.
        WatchCards.clear();
        ConnectionManager.attach(null);
    }

    @Test
    public void addCardPageAsksThePhoneToAddACard() throws Exception {
        CardActivity pager = WatchCards.openPager();
        // ViewPager2's only child is its internal RecyclerView. With no card put, adapter position
        // 0 is the add card page.
        RecyclerView pages = (RecyclerView) ((ViewPager2) pager.findViewById(R.id.viewPager)).getChildAt(0);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling the main looper runs whatever the click queued, so the request has reached the
        // phone before the messages are counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> requests = phone.receivedMessages().stream().filter(m -> m.contains("add_card")).collect(Collectors.toList());
        // The received messages are the assertion's message, so a failure shows what the phone did
        // get. Exactly one add_card request is expected, so a repeated send also fails.
        assertEquals(String.valueOf(phone.receivedMessages()), 1, requests.size());
        assertEquals(OpenOnPhoneActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void payModeRunsForTheCardOnScreenUntilThePaymentResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CardInfo card = WatchCards.put("token-7", "enroll-7", "Travel card");
        CardActivity pager = WatchCards.openPager();

        assertEquals("token-7", ShadowSspayImpl.payModeCard);
        // Opening the pager with one card is enough to start pay mode for it, with no tap: the
        // framework shadow records token-7, and the pager's status is PAYMENT_IN_PROGRESS.
        assertEquals(PaymentStatus.PAYMENT_IN_PROGRESS, pager.paymentStatus);
        // the reader took the payment: the framework reports it
        app.sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.action.TRANSACTION_SUCCESSFUL").setPackage(app.getPackageName())
                .putExtra("token_id", card.getTokenId()));
        // The broadcast is delivered on the main looper, so the checks below need this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // Once the result is in, pay mode is off again and payModeCard is back to null.
        assertNull(ShadowSspayImpl.payModeCard);
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.payment_completed), shadowOf(popup).getTitle().toString());
        // 4321 is the last four digits that WatchCards.put gives every card, so the popup names
        // the card that was paid with.
        assertTrue(shadowOf(popup).getMessage().toString().contains("4321"));
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's positive button closes the pager.
        assertTrue(pager.isFinishing());
    }

    @Test
    public void bluetoothReconnectStartsPayModeAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchCards.put("token-8", "enroll-8", "Shop card");
        CardActivity pager = WatchCards.openPager();
        // the framework's pay mode ended while the watch was away from the phone
        ShadowSspayImpl.payModeCard = null;

        // Only the status extra "connected" is sent. The pager must start pay mode again for the
        // card on screen, which shows as payModeCard going from null back to token-8.
        app.sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.action.ACTION_BT_CONNECTION_STATUS_CHANGED")
                .setPackage(app.getPackageName()).putExtra("status", "connected"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("token-8", ShadowSspayImpl.payModeCard);
    }
}
