/*
 * Chooses the menu entries for a HomeModuleItemsBase list and handles the badge of its transit
 * entry. Each constructor ends in setUp, which passes this view to
 * HomeModuleItemUtil.requestTransitState. startUpdates calls
 * HomeModuleItemUtil.refreshTransitStateIfStale after the base updates. buildModules appends to
 * the inherited menuResIDs list, and updateModuleBadge sends the transit item to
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

public class HomeModuleItemsUS extends HomeModuleItemsBase {

    public HomeModuleItemsUS(Context context) {
        super(context, null);
        setUp();
    }

    public HomeModuleItemsUS(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setUp();
    }

    public HomeModuleItemsUS(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Transit is optional, but promotion and settings are always appended after it, and no
        // coupon entry is added.
        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            // The flag picks the title only: transportation_module with tap-and-go, menu_transit
            // without it.
            if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.transportation_module, R.string.transit_module_service_name));
            } else {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.menu_transit, R.string.transit_module_service_name));
            }
        }

        addPromotionMenu();
        addSettingsMenu();
    }

    @Override
    public void updateModuleBadge(HomeModuleItem item) {
        // Matches the transit entry because setModule stores the icon id as moduleId.
        if (item.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(item);
        } else {
            super.updateModuleBadge(item);
        }
    }
}
