package com.samsung.android.samsungpay.gear.rewards.global.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.rewards.global.RewardsPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.RewardsPrefs;

/**
 * The rewards app's "joined" broadcast while the home screen is open: the receiver the home tile
 * registered relays it locally, and the home fetches the user's membership from the rewards server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsJoinBroadcastReceiverTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void joinCompletedMakesTheHomeFetchTheMembership() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubStore.User user = RewardsPhone.setUp();
        Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        PhoneStandIns.settle();
        // The user has just joined in the rewards app.
        user.rewardsMember = true;
        assertFalse(RewardsPrefs.getInstance(app).isJoined());

        app.sendBroadcast(new Intent("com.samsung.android.rewards.JOIN_COMPLETED"));
        PhoneStandIns.settle();

        assertTrue(RewardsPrefs.getInstance(app).isJoined());
        assertTrue(StubServer.current().requests().stream().anyMatch(r -> r.path.equals("rwd/v1/users/" + user.masterId)));
    }
}
