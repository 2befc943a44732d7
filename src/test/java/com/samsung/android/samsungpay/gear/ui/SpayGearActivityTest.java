package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.provider.LockInfoProvider;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.watch.WatchPeer;
import unnamed.ActivityRegistry;
import unnamed.CardManager;
import unnamed.LocalBroadcastHelper;

/**
 * The watch's screen lock, asked for by an app through the SDK: the screen asks the watch to turn
 * its lock on, sees it on and tells the waiting caller.
 */
@RunWith(RobolectricTestRunner.class)
// The app asks for its accessory agent once per process, so the test that links the watch runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SpayGearActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aWatchTurnsItsLockOnAndTheSdkCallerIsTold() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        WearableProviderManager.getInstance().findPeers();
        PhoneStandIns.settle();
        LockInfoProvider.getInstance().setLockState(LockInfoProvider.LockState.DISABLED);
        List<Boolean> told = new ArrayList<>();
        CardManager.getInstance().setActivationListener(told::add);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityRegistry.getInstance().pinLockActivityClass)
                .putExtra("activate_sp_from_sdk", true);
        SpayGearActivity screen = Robolectric.buildActivity(SpayGearActivity.class, intent).setup().get();
        screen.enableButton.performClick();
        waitFor(() -> watch.receivedMessages().toString().contains("PRIVACY_LOCK_ENABLE"));
        assertTrue(String.valueOf(watch.receivedMessages()), watch.receivedMessages().toString().contains("PRIVACY_LOCK_ENABLE"));

        // The user turns the lock on at the watch.
        watch.setLocked(true);
        waitFor(() -> screen.nextButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.nextButton.getVisibility());
        screen.nextButton.performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(List.of(true), told);
    }

    @Test
    public void lockAlreadyOnIsReportedAtOnceAndLeavingEarlyIsACancel() {
        List<Boolean> told = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpayGearActivity.class)
                .putExtra("activate_sp_from_sdk", true);

        LockInfoProvider.getInstance().setLockState(LockInfoProvider.LockState.ENABLED);
        CardManager.getInstance().setActivationListener(told::add);
        SpayGearActivity done = Robolectric.buildActivity(SpayGearActivity.class, intent).setup().get();
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());

        LockInfoProvider.getInstance().setLockState(LockInfoProvider.LockState.DISABLED);
        CardManager.getInstance().setActivationListener(told::add);
        ActivityController<SpayGearActivity> left = Robolectric.buildActivity(SpayGearActivity.class, intent).setup();
        left.pause();
        assertTrue(left.get().isFinishing());
        assertEquals(List.of(true, false), told);
    }

    @Test
    public void closedScreenNoLongerHearsTheAppExit() {
        // The user is no member yet: the screen opens without the phone-state check.
        ActivityController<SpayGearActivity> closed = Robolectric.buildActivity(SpayGearActivity.class).setup();
        closed.pause().stop().destroy();
        int result = shadowOf(closed.get()).getResultCode();
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("system.exit"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(result, shadowOf(closed.get()).getResultCode());
    }

    /**
     * Lets the main looper and the link's threads run until the condition holds, for at most five
     * seconds of the looper's time: well within the screen's nine-second wait for the lock.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
