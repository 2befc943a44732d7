/*
 * Covers the start screen of the wallet's own rewards programme in three paths: the home's rewards
 * item leading through the start screen to enrolment at the server, an older-version link handed
 * to an installed rewards app, and an unreachable server that leaves the start button off and
 * closes the screen after its error dialog. RewardsApi.version2 is a static flag shared by every
 * test in this class, and tearDown restores it together with the phone. Each test reads the
 * activity that was started from the Robolectric shadow and builds it by hand, then settles before
 * it checks anything.
 */
package com.samsung.android.samsungpay.gear.ui.rewards.global.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentBase;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsBase;
import com.samsung.android.samsungpay.gear.ui.rewards.global.RewardsPhone;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RewardsApi;
import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.CommonPreferences;
import unnamed.DeepLinkBuilder;
import unnamed.DeepLinkRewardsParser;
import unnamed.RewardsPrefs;

/**
 * The home's rewards item picked by a wallet user who has not joined (the wallet's own programme,
 * not version 2): the start screen shows the programme's policy, and its start button enrols the
 * user at the rewards server.
 */
@RunWith(RobolectricTestRunner.class)
// Provisioning walks from a fresh app, so the provisioned phone's test runs first in this JVM.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GlobalRewardsStartActivityTest {

    @After
    public void tearDown() {
        // version2 is static and would carry into the next test; JUnit runs @After even when a
        // test fails, so it is always put back to true.
        RewardsApi.version2 = true;
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void rewardsItemOfAnUnjoinedUserEnrolsThroughTheStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Turned off before provisioning and opening home, so every step of this test runs with
        // the older API.
        RewardsApi.version2 = false;
        // Provisions the phone for SG; the next line turns on the watch's global rewards feature,
        // which the rewards item needs.
        ProvisionedPhone.provision("SG");
        ProvisionedPhone.watchSupports("FEATURE_ENABLE_GLOBAL_REWARDS");
        SpayMainActivity home = ProvisionedPhone.openHome();
        // Stays null if home has no tile fragment; the assertion below would then fail with a
        // NullPointerException rather than an assertion message.
        HomeModuleItemsBase items = null;
        // If several tile fragments exist, the last one found is used.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeTileFragmentBase) {
                items = ((HomeTileFragmentBase) fragment).mHomeModules.moduleItems;
            }
        }
        // The rewards module is found by its icon resource; the same id is used to select it
        // below.
        assertTrue(items.getMenuResID().stream().anyMatch(m -> m.iconResId == R.drawable.pay_home_component_icon_rewards));
        items.onModuleSelected(R.drawable.pay_home_component_icon_rewards);
        PhoneStandIns.settle();
        Intent onward = shadowOf(home).getNextStartedActivity();
        // Resolving the recorded intent checks that the manifest maps it to the start screen.
        assertEquals(GlobalRewardsStartActivity.class.getName(), app.getPackageManager().resolveActivity(onward, 0).activityInfo.name);

        GlobalRewardsStartActivity screen = Robolectric.buildActivity(GlobalRewardsStartActivity.class, onward).setup().get();
        PhoneStandIns.settle();
        // R.id.next is the start button; in the third test it stays disabled when the policy
        // cannot be fetched.
        Button start = screen.findViewById(R.id.next);
        assertTrue(start.isEnabled());

        start.performClick();
        PhoneStandIns.settle();

        // The user is looked up at the server by the master id the app saved, so the test proves
        // enrolment reached the server and not only the local prefs.
        StubStore.User user = StubServer.current().store().userByMasterId(CommonPreferences.getInstance().getSamsungPayMasterId());
        assertTrue(user.rewardsMember);
        assertTrue(RewardsPrefs.getInstance(app).isJoined());
        assertTrue(screen.isFinishing());
        // The screen closes with RESULT_OK after enrolling.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void rewardsLinkOnTheOlderVersionOpensTheRewardsAppsOwnLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardsPhone.setUp();
        // The rewards app is installed and opens its own links.
        ComponentName rewardsApp = new ComponentName("rewards.app", "rewards.app.LaunchActivity");
        // Registers another app's activity with the shadow package manager, so a link can resolve
        // outside this app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(rewardsApp);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        // The filter takes its scheme from DeepLinkBuilder.DEEP_LINK_LAUNCH, so it matches the
        // same links this app handles.
        links.addDataScheme(Uri.parse(DeepLinkBuilder.DEEP_LINK_LAUNCH).getScheme());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(rewardsApp, links);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=rewards_detail"))
                .setPackage(app.getPackageName());
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();

        Intent onward = shadowOf(main).getNextStartedActivity();
        // The onward intent does not resolve back to the launcher, and it carries
        // DeepLinkBuilder.detailLink() as its data.
        assertNotEquals(SpayMainActivity.class.getName(), app.getPackageManager().resolveActivity(onward, 0).activityInfo.name);
        assertEquals(DeepLinkBuilder.detailLink(), onward.getDataString());
    }

    @Test
    public void withoutThePolicyTheStartScreenClosesAfterItsErrorDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RewardsPhone.setUp();
        // The rewards server cannot be reached.
        StubServer.stop();
        // The parser is called directly with this intent, so the launcher and its link filter take
        // no part.
        Intent link = new Intent("rewards_detail", Uri.parse("gearsamsungpay://launch?action=rewards_detail"));
        Intent onward = new DeepLinkRewardsParser().getDeeplinkIntent(app, link);
        GlobalRewardsStartActivity screen = Robolectric.buildActivity(GlobalRewardsStartActivity.class, onward).setup().get();
        PhoneStandIns.settle();

        // No policy arrived, so the start button stays disabled.
        assertFalse(((Button) screen.findViewById(R.id.next)).isEnabled());
        // getLatestDialog gives the most recently shown dialog, here the error.
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // Dismissing the error is what finishes the screen, so the settle after it is needed
        // before the check.
        error.dismiss();
        PhoneStandIns.settle();
        assertTrue(screen.isFinishing());
        // Nothing was enrolled, so the local joined flag stays false.
        assertFalse(RewardsPrefs.getInstance(app).isJoined());
    }
}
