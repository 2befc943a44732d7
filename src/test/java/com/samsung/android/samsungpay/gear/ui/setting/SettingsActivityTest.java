package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentLegacy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ResetAppFragment;
import unnamed.SettingsFragment;


/**
 * The home tile's settings menu item opens the settings list; its "reset" row shows the reset page in
 * the list's place, and back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void homeMenuSettingsOpensSettingsWhoseResetRowShowsTheResetPage() throws Exception {
        ProvisionedPhone.provision();
        SpayMainActivity home = ProvisionedPhone.openHome();
        // The tile's "more" menu hands its settings item on to the tile.
        HomeTileFragmentLegacy tile = (HomeTileFragmentLegacy) home.getSupportFragmentManager()
                .findFragmentByTag(MainScenarioManager.Screen.Home.name());
        tile.actionBarListener.onMenuItemClick(R.id.setting);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertNotNull(home.getPackageManager().resolveActivity(settings, 0));

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        PhoneStandIns.settle();
        // Outside the data protection countries there is no marketing consent row.
        assertEquals(View.GONE, screen.findViewById(R.id.setting_marketing_promotion_layout).getVisibility());
        screen.findViewById(R.id.setting_reset_info).performClick();
        PhoneStandIns.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ResetAppFragment);

        // Back goes from the page to the list.
        screen.onBackPressed();
        PhoneStandIns.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SettingsFragment);
    }
}
