package com.samsung.android.samsungpay.gear.vas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.ui.home.hometile.HomeTileFragmentBase;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsBase;

/**
 * The home screen of a phone provisioned with a watch sold in the UK that supports open-loop
 * transit, and its transit item: the user picks it (the home tile's module selection) and the
 * screen it starts is returned.
 */
public final class TransitTile {
    private TransitTile() {
    }

    /** The watch also reports the given features. */
    public static void provisionUkPhone(String... features) throws Exception {
        ProvisionedPhone.provision("GB");
        String[] all = new String[features.length + 1];
        all[0] = "FEATURE_OPEN_LOOP_TRANSIT";
        System.arraycopy(features, 0, all, 1, features.length);
        ProvisionedPhone.watchSupports(all);
    }

    public static Intent pick(SpayMainActivity home) throws InterruptedException {
        HomeModuleItemsBase items = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeTileFragmentBase) {
                items = ((HomeTileFragmentBase) fragment).mHomeModules.moduleItems;
            }
        }
        assertTrue(items.getMenuResID().stream().anyMatch(m -> m.iconResId == R.drawable.pay_home_component_icon_transit));
        items.onModuleSelected(R.drawable.pay_home_component_icon_transit);
        PhoneStandIns.settle();
        return shadowOf(home).getNextStartedActivity();
    }
}
