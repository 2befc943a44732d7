package com.samsung.android.samsungpay.gear.rewards.global.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalBroadcastHelper;

/**
 * The rewards app's "joined" broadcast, once the home registered the receiver, reaches the app's
 * own screens as a local broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsJoinBroadcastReceiverTest {

    @Test
    public void joinCompletedIsRelayedLocally() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> relayed = new ArrayList<>();
        LocalBroadcastHelper.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getAction());
            }
        }, new IntentFilter("com.samsung.android.rewards.JOIN_COMPLETED"));

        // What the home tile does when global rewards is on.
        RewardsJoinBroadcastReceiver.getInstance().register();
        app.sendBroadcast(new Intent("com.samsung.android.rewards.JOIN_COMPLETED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, relayed.size());
    }
}
