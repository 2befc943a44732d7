/*
 * Tests the shared screen behaviour through two screens started after WatchHost's set-up:
 * GuideAppActivity for the reset broadcasts and MainActivity for the missing screen lock.
 * Broadcasts go through send, which limits them to the app's package and idles the main looper, so
 * the receivers have run before the next check. Dialogs are looked up through ShadowAlertDialog,
 * either the latest one or one found by its title, because the screens create them themselves.
 */
package com.samsung.android.samsungpay.gear.app.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.GuideAppActivity;
import com.samsung.android.samsungpay.gear.app.MainActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ResultNotifier;

/**
 * Rules every watch screen shares: the reset popup follows the reset broadcasts while the screen
 * is in front, and nothing is shown for broadcasts that come while it is paused; signed in on a
 * watch with no screen lock, the start asks for a lock and closes with the popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SpayBaseActivityTest {

    @Test
    public void resetPopupFollowsTheBroadcastsWhileInFront() {
        Application app = (Application) WatchHost.setUp();
        // setup() takes the screen to resumed, so it is in front when the broadcasts arrive.
        ActivityController<GuideAppActivity> guide = Robolectric.buildActivity(GuideAppActivity.class, new Intent(app, GuideAppActivity.class)).setup();

        send(app, "com.samsung.android.samsungpay.gear.action.RESET_STARTED");
        // The latest dialog after RESET_STARTED is taken as the reset popup, and its title
        // confirms it.
        AlertDialog resetPopup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(resetPopup.isShowing());
        assertEquals(app.getString(R.string.samsung_pay_reset), shadowOf(resetPopup).getTitle().toString());
        send(app, "com.samsung.android.samsungpay.gear.action.RESET_COMPLETED");
        // RESET_COMPLETED hides that same dialog instance.
        assertFalse(resetPopup.isShowing());

        // Pausing takes the screen out of the front. The WARRANTY_BIT_EXCEPTION broadcast that
        // follows must create no dialog, which shows as the latest dialog still being the reset
        // popup.
        guide.pause();
        send(app, "com.samsung.android.samsungpay.gear.action.WARRANTY_BIT_EXCEPTION");
        assertSame(resetPopup, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void noScreenLockAsksForOneAndCloses() {
        Application app = (Application) WatchHost.setUp();
        // The user is signed in, but the keyguard shadow is never made secure; that is the case
        // that brings up the set-lock popup.
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        // Only create() runs, not the full setup, so the popup comes from creation alone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create().get();

        AlertDialog lockPopup = null;
        // Other dialogs may be shown at start, so the set-lock popup is picked by its title. If no
        // title matches, lockPopup stays null and the next line throws a NullPointerException
        // rather than failing an assertion.
        for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
            if (app.getString(R.string.set_lock).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                lockPopup = (AlertDialog) d;
            }
        }
        assertTrue(lockPopup.isShowing());
        lockPopup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button finishes MainActivity once the main looper has run.
        assertTrue(main.isFinishing());
    }

    /**
     * Setting the package delivers the broadcast only to this app's receivers, and idling the
     * looper means they have run by the time send returns.
     */
    private static void send(Application app, String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
