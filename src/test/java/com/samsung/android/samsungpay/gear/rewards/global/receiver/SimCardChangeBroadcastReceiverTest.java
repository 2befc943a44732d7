package com.samsung.android.samsungpay.gear.rewards.global.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.rewards.global.controller.SimChangeCheckWorker;
import com.samsung.android.samsungpay.gear.ui.rewards.global.RewardsPhone;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.GlobalRewardsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.RewardsPrefs;
import unnamed.SpayCommonUtils;

/**
 * A SIM change while a rewards screen is open and rewards have ended in this country (EOS): the
 * receiver the screen registered queues the SIM change check, which runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCardChangeBroadcastReceiverTest {

    @Before
    public void setUp() throws Exception {
        RewardsPhone.setUp();
        // The phone's country differs from the watch's: rewards are at their end of service here.
        RewardsPrefs.getInstance(RuntimeEnvironment.getApplication()).setDifferentIso(true);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void simChangeQueuesTheRewardsCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GlobalRewardsActivity.class).setup();
        PhoneStandIns.settle();

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        WorkInfo.State state = null;
        for (int i = 0; i < 100 && (state == null || !state.isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(SimChangeCheckWorker.class.getName()).get();
            state = work.isEmpty() ? null : work.get(0).getState();
            Thread.sleep(50);
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state);
    }

    @Test
    public void simChangeWhileRewardsRunIsLeftAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A Samsung phone in the watch's country: rewards run here.
        SpayCommonUtils.samsungFlag = 1;
        RewardsPrefs.getInstance(app).setDifferentIso(false);
        Robolectric.buildActivity(GlobalRewardsActivity.class).setup();
        PhoneStandIns.settle();
        // (WorkManager keeps its records for the whole test class.)
        int queued = WorkManager.getInstance(app).getWorkInfosByTag(SimChangeCheckWorker.class.getName()).get().size();

        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        PhoneStandIns.settle();
        assertEquals(queued, WorkManager.getInstance(app).getWorkInfosByTag(SimChangeCheckWorker.class.getName()).get().size());
    }
}
