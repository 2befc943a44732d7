/*
 * Starts the reset screen with the ten-failed-unlocks launch reason, once with the secret from
 * ResultNotifier and once with a different value. It checks the dialog, the stored sign-in flag
 * and the completion broadcast.
 */
package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.ResultNotifier;

/**
 * After ten failed unlocks (with this process's secret) the reset screen tells the user and
 * resets the app's data: signed out, and the screens told the reset completed. Without the secret
 * nothing is reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class ResetActivityTest {

    @Test
    public void tenFailedUnlocksResetTheApp() {
        Application app = (Application) WatchHost.setUp();
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        // Both extras are needed together here: the launch reason selects the ten-failed-unlocks
        // case and the secret is the matching value.
        Intent start = new Intent(app, ResetActivity.class).putExtra("launch_reason", "unlock_failed_10_times")
                .putExtra("secret", ResultNotifier.getSecret());
        ResetActivity reset = Robolectric.buildActivity(ResetActivity.class, start).setup().get();

        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The reset is confirmed through the dialog's positive button; idling the main looper then
        // runs the work that was posted after the click.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(reset.isFinishing());
        assertFalse(ResultNotifier.isSignedIn());
        // Only RESET_COMPLETED broadcasts are kept, and exactly one is required, so the test fails
        // if the broadcast is missing and also if it is repeated.
        List<Intent> done = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.android.samsungpay.gear.action.RESET_COMPLETED".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, done.size());
    }

    @Test
    public void wrongSecretResetsNothing() {
        Application app = (Application) WatchHost.setUp();
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        // Adding 1 keeps the extra's type but changes its value, so only the value mismatch is
        // under test.
        Intent start = new Intent(app, ResetActivity.class).putExtra("launch_reason", "unlock_failed_10_times")
                .putExtra("secret", ResultNotifier.getSecret() + 1);
        // Nothing is clicked here; the activity is built and destroyed.
        Robolectric.buildActivity(ResetActivity.class, start).setup().destroy();

        // No dialog was shown at any point in this test.
        assertNull(ShadowAlertDialog.getLatestDialog());
        // The flag written above is still set, so no reset cleared it.
        assertTrue(ResultNotifier.isSignedIn());
    }
}
