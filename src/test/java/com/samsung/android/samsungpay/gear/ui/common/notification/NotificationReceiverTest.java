/*
 * Sends broadcasts to the receiver class that ReceiverResolver gives, then idles the main looper
 * so the receiver runs before any check. The contact action is expected to start a view intent on
 * a tel: URI and to remove the card's posted reminder. The pending action is sent for two cards,
 * and the second card's reminder is inspected. Reminder ids are the enrollment id's hashCode plus
 * a fixed offset, used both to post and to look up.
 */
package com.samsung.android.samsungpay.gear.ui.common.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ReceiverResolver;

/** "Call" on the pending-activation reminder: the dialler opens on the card's service number and the reminder goes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void callCustomerServiceDialsAndClearsTheReminder() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created first because the reminder below is built under this channel id.
        nm.createNotificationChannel(new NotificationChannel("test", "test", NotificationManager.IMPORTANCE_DEFAULT));
        // The reminder of card "enr-1" under the id NotificationHelper gives it.
        nm.notify("enr-1".hashCode() + 1694498816,
                new Notification.Builder(app, "test").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        // What the reminder's "Call" action sends.
        app.sendBroadcast(new Intent(app, ReceiverResolver.getReceiverClass())
                .setAction("com.samsung.android.samsungpay.gear.NotificationMgr.NOTIFICATION_CONTACT_CS")
                .putExtra("enrollmentID", "enr-1")
                .putExtra("CSContactNumber", "18005550100"));
        // Broadcasts are queued to the main looper; idling delivers them so the started activity
        // and the cancelled notification exist when checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:18005550100", dial.getDataString());
        // An empty list means the reminder posted under the computed id is gone and nothing else
        // was posted in its place.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void eachPendingCardsReminderCallsItsOwnServiceNumber() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both cards are stored in state 700 before any broadcast, so the receiver can find each
        // of them by enrollment id.
        for (String id : new String[]{"enr-1", "enr-2"}) {
            CardInfoVO card = new CardInfoVO(id);
            card.cardName = "Card " + id;
            card.cardState = 700;
            SpayCardManager.getInstance().addCard(card);
        }

        // Both cards' reminders go off while the first one is still shown.
        app.sendBroadcast(new Intent(app, ReceiverResolver.getReceiverClass())
                .setAction("com.samsung.android.samsungpay.gear.NotificationMgr.SET_OVER_24_PENDING_NOTIFICATION")
                .putExtra("enrollmentID", "enr-1")
                .putExtra("CSContactNumber", "18005550101"));
        // The second broadcast is queued before the looper idles, so both are handled in order in
        // one pass.
        app.sendBroadcast(new Intent(app, ReceiverResolver.getReceiverClass())
                .setAction("com.samsung.android.samsungpay.gear.NotificationMgr.SET_OVER_24_PENDING_NOTIFICATION")
                .putExtra("enrollmentID", "enr-2")
                .putExtra("CSContactNumber", "18005550102"));
        shadowOf(Looper.getMainLooper()).idle();

        // The id for enr-2 differs from enr-1's, so looking it up shows the second reminder was
        // posted under its own id. The int sum wraps on overflow.
        Notification second = shadowOf(nm).getNotification("enr-2".hashCode() + 1694498816);
        // The test relies on the call action being second in the reminder's action list.
        PendingIntent call = second.actions[1].actionIntent;
        // Both extras are read from the saved intent. If the two reminders had built matching
        // pending intents, the system could hand back the first card's extras, which these checks
        // would catch.
        assertEquals("enr-2", shadowOf(call).getSavedIntent().getStringExtra("enrollmentID"));
        assertEquals("18005550102", shadowOf(call).getSavedIntent().getStringExtra("CSContactNumber"));
    }
}
