/*
 * Walks a rewards member through the rewards home in three Robolectric scenarios: a view link that
 * the launcher forwards, a saved grade that does not parse, and a leave-and-return cycle followed
 * by connection changes. setUp prepares the phone with RewardsPhone.setUp, gives the server's user
 * two reward events, and marks the member in the app's own prefs too, so the server and the app
 * agree. Activities are built by hand from the intents that Robolectric records, and
 * PhoneStandIns.settle runs before each read of the screen. pointCard finds the single point card
 * by walking the window's views.
 */
package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.provider.ConnectionManager;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.rewards.global.RewardsPhone;
import com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview.GlobalRewardsPointCardView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubStore;
import unnamed.GlobalRewardsUtil;
import unnamed.RewardsHomeFragment;
import unnamed.RewardsPrefs;

/**
 * The rewards home of a member, opened by the rewards link: the point card shows the balance the
 * rewards server holds, and the "points updated" broadcast brings it up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalRewardsActivityTest {
    /**
     * The server's user returned by RewardsPhone.setUp; a test adds events to it to change the
     * balance the server reports.
     */
    private StubStore.User user;

    @Before
    public void setUp() throws Exception {
        user = RewardsPhone.setUp();
        // A member who made two payments today (10 points each at the server).
        user.rewardsMember = true;
        user.rewardsEvents.put("pay-1", System.currentTimeMillis());
        user.rewardsEvents.put("pay-2", System.currentTimeMillis());
        // Mirrors rewardsMember on the app's side, so the local prefs and the server both hold the
        // member.
        RewardsPrefs.getInstance(RuntimeEnvironment.getApplication()).setMember(true);
    }

    @After
    public void tearDown() {
        // Undoes the phone setup after every test, so each test starts from a fresh phone.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void homeShowsTheServersPointsAndRefreshesThemOnUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The rewards link opens the launcher (its link filter), which hands it to the rewards home.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=rewards_join"))
                .setPackage(app.getPackageName());
        // The link names this package, so resolving it checks that the manifest's link filter
        // picks the launcher before the launcher is built by hand.
        assertEquals(SpayMainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        // Robolectric only records the launcher's startActivity, so the onward intent is taken
        // from the shadow and built below.
        Intent onward = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalRewardsActivity.class.getName(), onward.getComponent().getClassName());
        // A non-null resolution shows the rewards home is declared in the manifest.
        assertNotNull(app.getPackageManager().resolveActivity(onward, 0));

        GlobalRewardsActivity home = Robolectric.buildActivity(GlobalRewardsActivity.class, onward).setup().get();
        PhoneStandIns.settle();
        GlobalRewardsPointCardView points = pointCard(home);
        // Two events at 10 points each gives 20.
        assertEquals("20", points.pointBalanceText.getText().toString());

        // The server now counts three events, but the card does not change until the broadcast
        // below.
        user.rewardsEvents.put("pay-3", System.currentTimeMillis());
        GlobalRewardsUtil.sendPointsUpdatedBroadcast(app);
        PhoneStandIns.settle();
        // The same card object now shows 3 × 10 = 30, so the broadcast updates the shown view in
        // place.
        assertEquals("30", points.pointBalanceText.getText().toString());
    }

    @Test
    public void aCutOffSavedGradeStillOpensTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The grade saved at the last visit was cut off: it does not parse.
        RewardsPrefs.getInstance(app).setLastGradeInfo("{\"resultCode\": [1,");

        // The home is opened by its class, without the link; the balance still comes from the
        // server, so the bad saved grade must not stop the load.
        GlobalRewardsActivity home = Robolectric.buildActivity(GlobalRewardsActivity.class,
                new Intent(app, GlobalRewardsActivity.class)).setup().get();
        PhoneStandIns.settle();
        assertEquals("20", pointCard(home).pointBalanceText.getText().toString());
    }

    @Test
    public void theWatchBannerFollowsTheLinkAfterTheHomeCameBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so the lifecycle can be driven after setup.
        ActivityController<GlobalRewardsActivity> controller = Robolectric.buildActivity(GlobalRewardsActivity.class,
                new Intent(app, GlobalRewardsActivity.class)).setup();
        PhoneStandIns.settle();
        // The user leaves the app and comes back.
        controller.pause().stop().restart().start().resume();
        PhoneStandIns.settle();
        // The fragment is looked up after the return, so the checks run on the fragment that is
        // live after the restart.
        RewardsHomeFragment home = (RewardsHomeFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("GlobalRewardsHomeFragment");

        // Connected first, so the next state is a change from connected to disconnected.
        ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
        ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.DISCONNECTED);
        // While disconnected, the watch banner is shown.
        assertEquals(View.VISIBLE, home.bluetoothLayout.getVisibility());
        ConnectionManager.getInstance().setConnectionState(ConnectionManager.ConnectionState.CONNECTED);
        assertEquals(View.GONE, home.bluetoothLayout.getVisibility());
    }

    /**
     * The test fails unless there is exactly one point card, so a missing card or a second card is
     * caught here.
     */
    private static GlobalRewardsPointCardView pointCard(GlobalRewardsActivity home) {
        List<View> found = new ArrayList<>();
        collect(home.getWindow().getDecorView(), found);
        assertEquals(1, found.size());
        return (GlobalRewardsPointCardView) found.get(0);
    }

    /**
     * Depth-first walk: each view is checked, and a ViewGroup's children are visited in order, so
     * cards inside cards are found too.
     */
    private static void collect(View view, List<View> found) {
        if (view instanceof GlobalRewardsPointCardView) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
