/*
 * Builds LockActivity after WatchHost's set-up and plays the system's part by hand: it reads the
 * next activity started for result, checks that activity's action, and feeds a result back through
 * receiveResult. It then checks that the screen finishes and which result code it hands to its
 * caller. Whether the device counts as secure comes only from the KeyguardManager shadow, which
 * the first test sets and the second leaves at its default.
 */
package com.samsung.android.samsungpay.gear.app.common.lockpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The lock screen asks the watch's settings to confirm the screen lock and hands an OK back to the
 * screen that opened it; with no screen lock it asks for one first, and without one the caller is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class LockActivityTest {

    @Test
    public void confirmedCredentialReturnsOk() {
        Application app = (Application) WatchHost.setUp();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        Intent start = new Intent(app, LockActivity.class);
        // Resolving checks that the manifest declares LockActivity, so an intent naming it can
        // reach it.
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, start).setup().get();
        ShadowActivity.IntentForResult confirm = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", confirm.intent.getAction());
        // The static visible flag is true while the credential screen is pending.
        assertTrue(LockActivity.getLockActivityVisible());
        shadowOf(lock).receiveResult(confirm.intent, Activity.RESULT_OK, null);

        assertTrue(lock.isFinishing());
        // The OK from the credential screen is passed on as the lock screen's own result.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void noScreenLockAsksForOneAndRefusesWithout() {
        Application app = (Application) WatchHost.setUp();
        // The keyguard shadow is left at its default, so there is no secure lock and the screen
        // asks for one first.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, new Intent(app, LockActivity.class)).setup().get();
        ShadowActivity.IntentForResult setLock = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals("android.app.action.SET_NEW_PASSWORD", setLock.intent.getAction());

        shadowOf(lock).receiveResult(setLock.intent, Activity.RESULT_OK, null);
        assertTrue(lock.isFinishing());
        // Even an OK from the set-lock screen ends with RESULT_CANCELED, so on this path the
        // caller never gets an OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
    }
}
