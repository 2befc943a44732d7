/*
 * Builds the home module menu on the global-rewards base, choosing its items from the
 * global-rewards flag.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;

import unnamed.FeatureFlags;

public class HomeModuleItemCommonGlobalRewards extends HomeModuleItemsBaseGlobalRewards {

    public HomeModuleItemCommonGlobalRewards(Context context) {
        super(context);
    }

    public HomeModuleItemCommonGlobalRewards(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeModuleItemCommonGlobalRewards(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void buildModules() {
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
            super.buildModules();
            addCouponMenu();
            menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_notice, R.string.home_module_notices));
        } else {
            addCouponMenu();
            addSettingsMenu();
        }
    }
}
