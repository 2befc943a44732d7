package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.PhoneStandIns;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import unnamed.ActivityUtil;
import unnamed.PropertyStore2;

/**
 * The app lock: a screen finds the app locked and starts the lock gate; on a phone with a secure,
 * unlocked screen lock and the watch's Bluetooth link it opens by itself, otherwise it asks for the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
// By name, so the no-watch-manager case runs first: the plugin check's state lives for the whole
// JVM, and only the first case meets it as the app's start left it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SplashActivityTest {
    private Activity screen;

    @Before
    public void lockedApp() {
        PhoneStandIns.connectBluetooth();
        PropertyStore2.getInstance().setAutoAppUnLockFlag(false);
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aTrustedPhoneOpensTheAppLock() throws InterruptedException {
        KeyguardManager keyguard = (KeyguardManager) screen.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceLocked(false);

        SplashActivity gate = startGate();
        settle(10);

        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertTrue(PropertyStore2.getInstance().getAutoAppUnLockFlag());
    }

    @Test
    public void anUntrustedPhoneAsksForTheAccountAndAFailedCheckClosesTheGate() throws InterruptedException {
        SplashActivity gate = startGate();
        settle(40); // five tries a quarter second apart

        Intent auth = shadowOf(gate).getNextStartedActivityForResult().intent;
        assertEquals(SamsungAccountAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(4, auth.getIntExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", 0));
        assertFalse(gate.isFinishing());

        shadowOf(gate).receiveResult(auth, Activity.RESULT_CANCELED, null);
        assertTrue(gate.isFinishing());
        assertFalse(PropertyStore2.getInstance().getAutoAppUnLockFlag());
    }

    @Test
    public void anUntrustedPhoneResumedDuringTheCheckIsStillAskedAfterFiveTries() throws InterruptedException {
        ActivityController<SplashActivity> gate = startGateController();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the check starts
        Thread.sleep(1100); // four of the five tries

        // The screen comes back (a dialog closed over it) while the check runs.
        gate.pause().resume();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle(); // the check's result, before the fallback is due

        ShadowActivity.IntentForResult auth = shadowOf(gate.get()).getNextStartedActivityForResult();
        assertNotNull("the account was not asked for after the five tries", auth);
        assertEquals(SamsungAccountAuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertFalse(gate.get().isFinishing());
    }

    @Test
    public void aPhoneWithoutTheWatchManagerDoesNotSetTheAccessoryUpAgainAndAgain() {
        // No watch manager is installed, so the plugin check finds no plugin.
        startGate();
        int setUps = accessorySetUps();
        // Five steps of the plugin check's 200 ms wait.
        for (int step = 0; step < 5; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals("accessory set-ups in 1000 ms", setUps, accessorySetUps());
    }

    private SplashActivity startGate() {
        return startGateController().get();
    }

    private ActivityController<SplashActivity> startGateController() {
        assertFalse(ActivityUtil.checkScreenLock(screen));
        Intent gate = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(gate, 0));
        return Robolectric.buildActivity(SplashActivity.class, gate).setup();
    }

    /**
     * The accessory SDK logs one line under this tag at each set-up of the accessory provider on a
     * phone without its framework.
     */
    private static int accessorySetUps() {
        return ShadowLog.getLogsForTag("[SA_SDK]SASdkConfig").size();
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
