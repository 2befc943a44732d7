package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.DebugUtil;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentBase;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentLegacy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.GlobalRewardTestFragment;
import unnamed.HelpWebViewsFragment;
import unnamed.HowToUseFragment;

/**
 * The help deep link: the launcher's link filter hands it to the help hub, which opens home. Help
 * opened from the home screen's menu: each item of its list opens (how to use, report a bug, FAQ,
 * contact us); a debug build's rewards test page comes back as it was after a rotation. The home
 * tile's add button offline shows the network error, and online goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void helpDeepLinkOpensTheHelpHub() throws InterruptedException {
        ProvisionedPhone.provision();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gearsamsungpay://launch?action=help"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SpayMainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        SpayMainActivity main = Robolectric.buildActivity(SpayMainActivity.class, link).setup().get();
        PhoneStandIns.settle();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("help", help.getStringExtra(unnamed.DeepLinkConstants.enterFromDeeplinkAction));

        HelpActivity hub = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        PhoneStandIns.settle();
        assertNotNull(hub.currentFragment);
        assertEquals(hub.currentFragment, hub.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertEquals("home", unnamed.HelpFragmentManager.getInstance().getFragmentTag());
    }

    @Test
    public void eachHelpItemOpens() throws InterruptedException {
        PhoneStandIns.setUpProvisionedPhone();
        HelpActivity hub = Robolectric.buildActivity(HelpActivity.class, helpFromHomeMenu()).setup().get();
        PhoneStandIns.settle();
        AbstractHelpFragment home = (AbstractHelpFragment) hub.currentFragment;

        // How to use: its steps, each an image and a text.
        tap(hub, home, "how_to_use_samsungpay");
        assertTrue(hub.currentFragment instanceof HowToUseFragment);
        assertEquals(hub.currentFragment, hub.getSupportFragmentManager().findFragmentById(android.R.id.content));
        ImageView step = hub.currentFragment.getView().findViewById(R.id.use_img_1);
        assertEquals(View.VISIBLE, step.getVisibility());
        assertNotNull(step.getBackground());
        TextView text = hub.currentFragment.getView().findViewById(R.id.howtouse_using_1_textview);
        assertFalse(text.getText().toString().isEmpty());
        hub.getSupportFragmentManager().popBackStack();
        PhoneStandIns.settle();

        // Report a bug: the members app, or its store page.
        tap(hub, home, "report_bug");
        assertEquals(Intent.ACTION_VIEW, shadowOf(hub).getNextStartedActivity().getAction());

        // FAQ: the FAQ page in a web view.
        tap(hub, home, "faq");
        assertTrue(hub.currentFragment instanceof HelpWebViewsFragment);
        assertTrue(hub.currentFragment.getView().findViewById(R.id.webview_container) instanceof WebView);
        hub.getSupportFragmentManager().popBackStack();
        PhoneStandIns.settle();

        // Contact us: the support page, outside the app.
        tap(hub, home, "contact_us");
        assertEquals(Intent.ACTION_VIEW, shadowOf(hub).getNextStartedActivity().getAction());
    }

    @Test
    public void homeAddCardOfflineShowsTheNetworkErrorThenGoesOnOnline() throws InterruptedException {
        PhoneStandIns.setUpProvisionedPhone();
        SpayMainActivity main = ProvisionedPhone.openHome();
        HomeTileFragmentLegacy tile = (HomeTileFragmentLegacy) main.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Home.name());
        // Offline: the active network has no internet (and mobile data is off).
        PhoneStandIns.disconnectNetwork();
        // The tile's add button.
        tile.actionBar.findViewById(R.id.add_menu_light).performClick();
        PhoneStandIns.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(main.getString(R.string.network_err_mobile_data_off),
                ((TextView) dialog.findViewById(R.id.dialog_txt_message)).getText().toString());
        assertEquals(MainScenarioManager.Screen.Home, main.scenarioManager.currentScreen);

        // Online again, the same tap goes on to adding a card.
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        PhoneStandIns.connectNetwork();
        tile.actionBar.findViewById(R.id.add_menu_light).performClick();
        PhoneStandIns.settle();
        assertTrue(MainScenarioManager.Screen.Home != main.scenarioManager.currentScreen);
    }

    @Test
    public void globalRewardsTestPageComesBackAfterRotation() throws InterruptedException {
        PhoneStandIns.setUpProvisionedPhone();
        // A debug build lists the test pages.
        DebugUtil.debugEnabled = true;
        try {
            ActivityController<HelpActivity> hub = Robolectric.buildActivity(HelpActivity.class, helpFromHomeMenu()).setup();
            PhoneStandIns.settle();
            tap(hub.get(), (AbstractHelpFragment) hub.get().currentFragment, "global_reward_test");

            hub.recreate();
            PhoneStandIns.settle();
            Fragment page = hub.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertEquals("GlobalReward", ((GlobalRewardTestFragment) page).getType());
        } finally {
            DebugUtil.debugEnabled = false;
        }
    }

    /** The home screen's Help menu: the intent it starts help with. */
    private static Intent helpFromHomeMenu() throws InterruptedException {
        SpayMainActivity main = ProvisionedPhone.openHome();
        HomeTileFragmentBase homeTile = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeTileFragmentBase) {
                homeTile = (HomeTileFragmentBase) fragment;
            }
        }
        homeTile.dispatchActionBarEvent(R.id.help);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Taps the help list's item of that key, a while after the last tap. */
    private static void tap(HelpActivity hub, AbstractHelpFragment home, String key) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = home.getView().findViewById(R.id.help_listview);
        for (int i = 0; i < home.items.size(); i++) {
            if (key.equals(home.items.get(i).key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                PhoneStandIns.settle();
                return;
            }
        }
        throw new AssertionError("no help item " + key);
    }
}
