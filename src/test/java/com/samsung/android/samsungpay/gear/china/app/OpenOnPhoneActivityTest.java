package com.samsung.android.samsungpay.gear.china.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.SamsungPayCommonApplication;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import standin.phone.PhonePeer;
import unnamed.ConnectionManager;

/**
 * "Continue on your phone", under the watch's Application: with no phone connected to the watch,
 * the screen asks the user to connect and set up the phone first; its send asks the phone to open
 * the app (LAUNCH_APP), and once the phone has it the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SamsungPayCommonApplication.class, shadows = ShadowSspayImpl.class)
public class OpenOnPhoneActivityTest {

    @Test
    public void noPhoneAsksToConnectIt() throws Exception {
        Application app = (Application) WatchHost.setUp();
        Intent start = new Intent(app, OpenOnPhoneActivity.class).putExtra("extra_launch_app_reason", "add_card");
        OpenOnPhoneActivity screen = Robolectric.buildActivity(OpenOnPhoneActivity.class, start).setup().get();
        AlertDialog popup = null;
        for (int i = 0; i < 50 && popup == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.watch_connect_phone_to_continue), ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sendAsksThePhoneToOpenTheApp() {
        PhonePeer phone = new PhonePeer();
        ConnectionManager.attach(phone);
        try {
            Application app = (Application) WatchHost.setUp();
            Intent start = new Intent(app, OpenOnPhoneActivity.class).putExtra("extra_launch_app_reason", "add_card")
                    .putExtra("extra_instance_id", "instance-1");
            OpenOnPhoneActivity screen = Robolectric.buildActivity(OpenOnPhoneActivity.class, start).setup().get();
            screen.sendLaunchAppNotification(screen.mLaunchReason, screen.mInstanceId);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

            List<String> sent = phone.receivedMessages();
            assertEquals(String.valueOf(sent), 1, sent.size());
            assertTrue(sent.get(0), sent.get(0).contains("\"msg_type\":\"LAUNCH_APP\"") && sent.get(0).contains("add_card")
                    && sent.get(0).contains("instance-1"));
            assertTrue(screen.isFinishing());
        } finally {
            ConnectionManager.attach(null);
        }
    }
}
