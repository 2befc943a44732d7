package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import standin.watch.WatchPeer;
import unnamed.SharedPrefsManager;

/**
 * The watch's requests and notices to the phone, over the accessory link's stand-in: the app
 * answers a request with RESP, and a notice that asks for the app (add a card, verify a card, a
 * declined card's detail, the default transit card) opens the main screen with that request.
 */
@RunWith(RobolectricTestRunner.class)
public class WearableReceiverAdapterTest {
    private WatchPeer watch;

    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        WatchCards.awaitFirstSync();
        watch = (WatchPeer) SAAgentV2.getAttachedPeer();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    /** The last message of the type and action the app sent to the watch, or null. */
    private JSONObject lastSent(String action, String type) throws Exception {
        JSONObject found = null;
        for (String text : watch.receivedMessages()) {
            JSONObject message = new JSONObject(text);
            if (action.equals(message.optString("msg_action")) && type.equals(message.optString("msg_type"))) {
                found = message;
            }
        }
        return found;
    }

    @Test
    public void watchAsksTheAppVersionAndOpensTheAppsScreens() throws Exception {
        assertTrue(watch.request("GET_APP_VERSION", new JSONObject()));
        PhoneStandIns.settle();
        JSONObject answer = lastSent("RESP", "GET_APP_VERSION");
        assertNotNull("the app did not answer", answer);
        assertEquals("SUCCESS", answer.getString("msg_error"));
        assertTrue(answer.getJSONObject("msg_data").getString("version").startsWith("5.1."));

        // The watch's greeting is answered with the watch app version to update to: the newer of
        // the version table's and the store's last answer.
        SharedPrefsManager.getInstance().setLastGearVersion("2.1.05");
        SharedPrefsManager.getInstance().setLatestGearFromAppstore("2.0.06");
        assertTrue(watch.hello());
        PhoneStandIns.settle();
        assertEquals("2.1.05,", lastSent("RESP", "HELLO").getJSONObject("msg_data").getString("update_info"));

        Application app = RuntimeEnvironment.getApplication();
        // Without the permission to show over other apps the notice is acknowledged, nothing opens.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(watch.notice("LAUNCH_APP", new JSONObject().put("reason", "add_card")));
        PhoneStandIns.settle();
        assertNotNull(lastSent("ACK", "LAUNCH_APP"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The user allows it; the watch asks again to add a card.
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(watch.notice("LAUNCH_APP", new JSONObject().put("reason", "add_card")));
        PhoneStandIns.settle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened", started);
        assertEquals(SpayMainActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));

        // The other notices that open the main screen, each with its request: verify a card, show
        // a declined card's detail, set the default transit card.
        JSONObject card = new JSONObject().put("enrollment_id", "enr-7");
        assertTrue(watch.notice("VERIFY_CARD", card));
        PhoneStandIns.settle();
        assertEquals("enr-7", opened(app, "ReqVerifyCardFromGear").getStringExtra("ReqExtraEnrollmentId"));
        assertTrue(watch.notice("CARD_DECLINED", card));
        PhoneStandIns.settle();
        assertEquals("enr-7", opened(app, "ReqDetailViewFromGear").getStringExtra("ReqExtraEnrollmentId"));
        assertTrue(watch.notice("LAUNCH_APP", new JSONObject().put("reason", "set_default_transit_card")));
        PhoneStandIns.settle();
        opened(app, "reqSetTransitDefault");
    }

    /** The main screen the app opened last, resolved through the manifest, with the request flag set. */
    private static Intent opened(Application app, String request) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was opened for " + request, started);
        assertEquals(SpayMainActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(started, 0));
        assertTrue(started.getBooleanExtra(request, false));
        return started;
    }
}
