package com.samsung.android.samsungpay.gear.ui.rewards.global.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.rewards.global.RewardsPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.DeepLinkRewardsParser;
import unnamed.RewardsPrefs;

/**
 * A rewards link opened by a wallet user who has not joined: the start screen shows the
 * programme's policy, and its start button enrols the user at the rewards server.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalRewardsStartActivityTest {
    private StubStore.User user;

    @Before
    public void setUp() throws Exception {
        user = RewardsPhone.setUp();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void rewardsLinkOfAnUnjoinedUserEnrolsThroughTheStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent("rewards_detail", Uri.parse("gearsamsungpay://launch?action=rewards_detail"));
        Intent onward = new DeepLinkRewardsParser().getDeeplinkIntent(app, link);
        assertNotNull(onward);
        assertEquals(GlobalRewardsStartActivity.class.getName(), onward.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(onward, 0));

        GlobalRewardsStartActivity screen = Robolectric.buildActivity(GlobalRewardsStartActivity.class, onward).setup().get();
        PhoneStandIns.settle();
        Button start = screen.findViewById(R.id.next);
        assertTrue(start.isEnabled());

        start.performClick();
        PhoneStandIns.settle();

        assertTrue(user.rewardsMember);
        assertTrue(RewardsPrefs.getInstance(app).isJoined());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void withoutThePolicyTheStartScreenClosesAfterItsErrorDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The rewards server cannot be reached.
        StubServer.stop();
        Intent link = new Intent("rewards_detail", Uri.parse("gearsamsungpay://launch?action=rewards_detail"));
        Intent onward = new DeepLinkRewardsParser().getDeeplinkIntent(app, link);
        GlobalRewardsStartActivity screen = Robolectric.buildActivity(GlobalRewardsStartActivity.class, onward).setup().get();
        PhoneStandIns.settle();

        assertFalse(((Button) screen.findViewById(R.id.next)).isEnabled());
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.dismiss();
        PhoneStandIns.settle();
        assertTrue(screen.isFinishing());
        assertFalse(RewardsPrefs.getInstance(app).isJoined());
    }
}
