/*
 * Builds a home module menu on the global-rewards base: optional base modules, an optional transit
 * item, then coupons and notices. Each constructor requests the transit state after the base
 * constructor, and the transit item's badge is handled by HomeModuleItemUtil.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util.HomeModuleItemUtil;

import unnamed.FeatureFlags;

public class HomeModuleItemsBR extends HomeModuleItemsBaseGlobalRewards {
    public HomeModuleItemsBR(Context context) {
        // The one- and two-argument constructors pass null attributes and style 0 to the base.
        super(context, null);
        initItemUtil();
    }

    public HomeModuleItemsBR(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initItemUtil();
    }

    public HomeModuleItemsBR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItemUtil();
    }

    private void initItemUtil() {
        HomeModuleItemUtil.requestTransitState(this);
    }

    @Override
    public void buildModules() {
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
            super.buildModules();
        }
        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.transportation_module, R.string.transit_module_service_name));
            } else {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.menu_transit, R.string.transit_module_service_name));
            }
        }
        addCouponMenu();
        menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_notice, R.string.home_module_notices));
    }

    @Override
    public void updateModuleBadge(HomeModuleItem item) {
        // The transit icon id identifies the transit item; any other module keeps the base badge
        // behaviour.
        if(item.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(item);
        } else {
            super.updateModuleBadge(item);
        }
    }
}
