/*
 * Drives the app from a provisioned home screen to the settings screen and through the marketing
 * switch. It provisions a phone for country FR, opens home, finds the home tile fragment by the
 * Home screen name, fires its settings menu item, and builds the settings activity from the intent
 * home started. After pending work settles it checks the marketing row is shown and off, clicks
 * it, and checks that the switch, the stored promotion property and the stub server's first user
 * all hold the consent. tearDown resets the phone after the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.ui.widget.DoubleTextAndSwitchLayout;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentLegacy;
import com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.StubStore;

/**
 * The marketing switch of the settings, on a phone set up with a watch from France (where the
 * data protection rules apply): the row shows the user's consent as the server holds it, and
 * turning the switch on records the consent on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void marketingSwitchRecordsTheConsentOnTheServer() throws Exception {
        ProvisionedPhone.provision("FR");
        SpayMainActivity home = ProvisionedPhone.openHome();
        HomeTileFragmentLegacy tile = (HomeTileFragmentLegacy) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Home.name());
        // The menu listener is called directly, as a tap on the settings item would call it.
        tile.actionBarListener.onMenuItemClick(R.id.setting);
        // Robolectric records started intents rather than launching them; the recorded one builds
        // the settings screen.
        Intent settings = shadowOf(home).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // Lets the screen's pending work finish so the row reflects what the server holds before
        // anything is asserted.
        PhoneStandIns.settle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.setting_marketing_promotion_layout).getVisibility());
        DoubleTextAndSwitchLayout marketing = screen.findViewById(R.id.setting_marketing_promotion);
        // Off at first, because the server holds no marketing consent for the new user yet.
        assertFalse(marketing.isChecked());

        marketing.performClick();
        // Settled again so the consent request completes before the switch and the server record
        // are checked.
        PhoneStandIns.settle();
        assertTrue(marketing.isChecked());
        // The local property follows the switch.
        assertTrue(PropertyStore2.getInstance().getLastPromotionSwitch());
        StubStore.User user = StubServer.current().store().users().get(0);
        // containsValue passes when any marketing entry of the user is Y.
        assertTrue(user.marketing.containsValue("Y"));
    }
}
