/*
 * Drives the start screen in two states. In one, the sign-in flag is written and the keyguard
 * reports a secure device; the test then checks the two services started, in order, the card pager
 * intent and its flags, and the popup text. In the other, neither is set up, and it checks that
 * sign-in opens and the screen finishes.
 */
package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.cardView.CardActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;
import com.samsung.android.samsungpay.gear.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ResultNotifier;

/**
 * The watch's start screen: with the user signed in and a screen lock set, it starts the main
 * service and the payment framework, opens the card pager in a new task and shows the start-up
 * popup; not signed in, it opens sign-in and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class MainActivityTest {

    @Test
    public void signedInStartOpensTheCardPager() {
        Application app = (Application) WatchHost.setUp();
        // Fakes a set screen lock through the keyguard shadow.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // commit() writes synchronously, so the flag is stored before the activity is built below.
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        Intent start = new Intent(app, MainActivity.class);
        // Checks that the manifest declares MainActivity. Robolectric can build an activity
        // directly even when no intent would resolve to it on a device.
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Runs anything the activity posted to the main looper during setup, before the checks
        // read what it started.
        shadowOf(Looper.getMainLooper()).idle();

        // getNextStartedService takes from a queue, so these two lines also check the order: the
        // main service first, then the payment framework service.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(SspayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), pager.getComponent().getClassName());
        // Comparing the whole flag word means no other flag may be set. NEW_TASK together with
        // CLEAR_TASK replaces any existing task with the pager.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, pager.getFlags());
        assertNotNull(app.getPackageManager().resolveActivity(pager, 0));
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.get_ready_to_use_spay_on_phone), ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void notSignedInOpensSignIn() {
        Application app = (Application) WatchHost.setUp();
        // No sign-in flag is written in this test, so the start screen takes the signed-out path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();

        assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
