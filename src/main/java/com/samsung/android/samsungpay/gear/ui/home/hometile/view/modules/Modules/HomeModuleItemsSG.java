/*
 * Builds the menu entry list for a HomeModuleItemsBaseGlobalRewards subclass and handles the badge
 * of its transit entry. Each constructor ends in setUp, which passes this view to
 * HomeModuleItemUtil.requestTransitState. startUpdates calls
 * HomeModuleItemUtil.refreshTransitStateIfStale after the base updates. buildModules appends to
 * the inherited menuResIDs list. updateModuleBadge sends the transit item to
 * HomeModuleItemUtil.updateTransitItem and any other item to the base class.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util.HomeModuleItemUtil;

import unnamed.FeatureFlags;

public class HomeModuleItemsSG extends HomeModuleItemsBaseGlobalRewards {

    public HomeModuleItemsSG(Context context) {
        super(context, null);
        setUp();
    }

    public HomeModuleItemsSG(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setUp();
    }

    public HomeModuleItemsSG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        HomeModuleItemUtil.requestTransitState(this);
    }

    @Override
    public void startUpdates() {
        super.startUpdates();
        HomeModuleItemUtil.refreshTransitStateIfStale(this);
    }

    @Override
    public void buildModules() {
        // The base class's own entries are built only when global rewards is on, and they come
        // before every entry added below.
        if (FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
            super.buildModules();
        }

        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            // The tap-and-go flag picks the title only: transportation_module when it is on,
            // menu_transit when it is off.
            if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.transportation_module, R.string.transit_module_service_name));
            } else {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.menu_transit, R.string.transit_module_service_name));
            }
        }

        // Coupons and notices are added whatever the flags. Notices uses the two-argument
        // ModuleResID, so its subtitle id stays -1 and no subtitle text is set.
        addCouponMenu();
        menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_notice, R.string.home_module_notices));
    }

    @Override
    public void updateModuleBadge(HomeModuleItem item) {
        if (item.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(item);
        } else {
            super.updateModuleBadge(item);
        }
    }
}
