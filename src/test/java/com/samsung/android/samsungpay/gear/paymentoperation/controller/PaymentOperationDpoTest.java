/*
 * Calls seven PaymentOperation notice methods in a row, settles the phone once, then reads what
 * the attached WatchPeer received. Lock data and MST config are checked on the watch's wallet. The
 * other notices are found in the raw messages by type, and their msg_data is checked for the
 * passed values or only for presence. Before each test, setUp waits for the link's first sync, and
 * tearDown drops the phone's state afterwards.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.samsung.android.samsungpay.gear.PhoneStandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchPeer;

/**
 * The notices PaymentOperation sends the watch (each call runs its command, which the watch's
 * transaction adapter sends as a NOTI with the call's values): lock data, MST config, status,
 * privacy lock, refresh-token status, alive check and goodbye.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentOperationDpoTest {
    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        WatchCards.awaitFirstSync();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void eachNoticeReachesTheWatchWithItsValues() throws Exception {
        PaymentOperation operation = PaymentOperation.getInstance();
        operation.setFmmLockStatus("locked-by-fmm");
        operation.changeMstConfig("1700000000", "mst-config-2");
        operation.notifyStatusUpdated(true);
        operation.enablePrivacyLock();
        operation.refreshTokenLockStatus("expired");
        operation.isCaAlive();
        operation.bye();
        // A single settle covers all seven calls; each notice is looked up by type, so the order
        // in which they arrive does not matter.
        PhoneStandIns.settle();

        WatchPeer watch = WatchCards.watch();
        assertEquals("locked-by-fmm", watch.getWallet().getLockData());
        assertEquals("mst-config-2", watch.getWallet().getMstConfig());
        assertEquals("1700000000", notice(watch, "CHANGE_MST_CONFIG").getString("timestamp"));
        // The boolean passed to notifyStatusUpdated arrives as the string "true" in
        // gdpr_blacklisted of the first status entry.
        assertEquals("true", notice(watch, "STATUS_UPDATED").getJSONArray("status")
                .getJSONObject(0).getString("gdpr_blacklisted"));
        assertNotNull(notice(watch, "PRIVACY_LOCK_ENABLE"));
        assertEquals("expired", notice(watch, "REFRESH_TOKEN").getString("refresh_token_status"));
        assertNotNull(notice(watch, "CA_IS_ALIVE"));
        assertNotNull(notice(watch, "BYE"));
    }

    /** The data of the app's last notice of the type to the watch. */
    private static JSONObject notice(WatchPeer watch, String type) throws Exception {
        // The scan continues after a match, so when several notices share a type the last one is
        // returned; messages whose action is not NOTI are skipped.
        JSONObject found = null;
        for (String text : watch.receivedMessages()) {
            JSONObject message = new JSONObject(text);
            if (type.equals(message.optString("msg_type")) && "NOTI".equals(message.optString("msg_action"))) {
                found = message.optJSONObject("msg_data");
            }
        }
        assertNotNull("no " + type + " notice reached the watch", found);
        return found;
    }
}
