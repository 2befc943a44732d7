/*
 * Feeds two FCM data messages straight into onMessageReceived of a service built by Robolectric.
 * One is a wallet push that must reach the watch; the other carries a marketing id and must stay
 * off the watch and be stored by the push SDK. The first test also checks that the manifest routes
 * the FCM messaging intent to this service. Delivery is judged by a substring search over every
 * message the watch peer received.
 */
package com.samsung.android.samsungpay.gear.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.rewards.global.RewardsPhone;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.smp.common.database.DBHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;

/**
 * A wallet push from the server arrives over FCM: the app's push service hands it to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayPushServiceTest {

    @Before
    public void setUp() throws Exception {
        // Both tests start from the phone RewardsPhone.setUp prepares, and tearDown resets it
        // afterwards.
        RewardsPhone.setUp();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void serverPushReachesTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving through the package manager proves the manifest declares the messaging intent
        // filter for this service; setPackage limits the lookup to this app.
        ResolveInfo resolved = app.getPackageManager().resolveService(event, 0);
        assertNotNull(resolved);
        assertEquals(SpayPushService.class.getName(), resolved.serviceInfo.name);
        PhoneStandIns.settle();

        // create() runs the service's onCreate before the message is handed over, as a delivered
        // FCM message would find it.
        SpayPushService service = Robolectric.buildService(SpayPushService.class, event).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("wallet@fcm.example")
                .addData("message", "card_status")
                .addData("appData", "{\"cardId\":\"E1\",\"status\":\"ACTIVE\"}")
                .build());
        PhoneStandIns.settle();

        boolean delivered = false;
        for (String message : ((WatchPeer) SAAgentV2.getAttachedPeer()).receivedMessages()) {
            // The |= keeps the flag true once any one message contains the push name.
            delivered |= message.contains("card_status");
        }
        assertTrue(delivered);
    }

    @Test
    public void marketingMessageStaysWithThePushSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneStandIns.settle();
        SpayPushService service = Robolectric.buildService(SpayPushService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())).create().get();
        // Unlike the wallet push, this message carries "mid" and "title" and no "appData"; the
        // test expects it kept from the watch and stored under its mid.
        service.onMessageReceived(new RemoteMessage.Builder("wallet@fcm.example")
                .addData("mid", "m-42")
                .addData("message", "spring_offer")
                .addData("title", "Spring offer")
                .build());
        PhoneStandIns.settle();

        for (String message : ((WatchPeer) SAAgentV2.getAttachedPeer()).receivedMessages()) {
            assertFalse(message.contains("spring_offer"));
        }
        DBHandler db = DBHandler.open(app);
        // The database is closed in finally, so it is released even when the assertion fails.
        try {
            assertNotNull(db.getMarketingData("m-42"));
        } finally {
            db.close();
        }
    }
}
