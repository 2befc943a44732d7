package com.samsung.android.samsungpay.gear.ui.home.hometile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity;
import com.samsung.android.samsungpay.gear.ui.setting.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tile's modules: under the card module, the country's module tiles (events and
 * settings); a tap on the events tile opens the promotions list, a tap on settings the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModulesTest {

    @After
    public void tearDown() {
        // Undoes setUpFreshPhone (which provision() calls), so the next test starts from a fresh
        // phone again.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void moduleTilesOpenThePromotionsAndTheSettings() throws Exception {
        ProvisionedPhone.provision();
        SpayMainActivity home = ProvisionedPhone.openHome();
        HomeModules modules = home.findViewById(R.id.home_modules);
        // Relies on the list's order: index 0 must be the events tile and index 1 the settings
        // tile, so a change in module order breaks both lookups.
        HomeModuleItem events = modules.moduleItems.moduleItems.get(0);
        HomeModuleItem settings = modules.moduleItems.moduleItems.get(1);
        assertEquals(R.drawable.pay_home_component_icon_coupons, events.getModuleID());
        assertEquals(home.getString(R.string.menu_settings),
                ((TextView) settings.findViewById(R.id.module_title)).getText().toString());
        // isShown holds only when the view and all its ancestors are visible, so this proves the
        // tile is really on screen and not merely created.
        assertTrue(settings.isShown());

        events.performClick();
        Intent promotions = shadowOf(home).getNextStartedActivity();
        // Checks where the intent resolves rather than its component, so it passes whether the
        // intent names a class or carries only an action.
        assertEquals(PromoAnnounceActivity.class.getName(),
                home.getPackageManager().resolveActivity(promotions, 0).activityInfo.name);
        assertEquals("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION",
                promotions.getAction());

        // A second tap counts once the first is 1.5 s old.
        SystemClock.sleep(1600);
        settings.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(),
                home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
    }
}
