/*
 * Builds a home module menu that adds a transit item when open-loop transit is enabled and gives
 * that item its own badge handling. Each constructor requests the transit state once the base
 * constructor has finished, and startUpdates refreshes that state when it is stale.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util.HomeModuleItemUtil;

import unnamed.FeatureFlags;

public class HomeModuleItemsAU extends HomeModuleItemsBase {
    public HomeModuleItemsAU(Context context) {
        super(context);
        initItemUtil();
    }

    public HomeModuleItemsAU(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemUtil();
    }

    public HomeModuleItemsAU(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initItemUtil();
    }

    /**
     * Runs after the base constructor in every constructor, asking HomeModuleItemUtil for this
     * view's transit state.
     */
    private void initItemUtil() {
        HomeModuleItemUtil.requestTransitState(this);
    }

    @Override
    public void buildModules() {
        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.transportation_module, R.string.transit_module_service_name));
            } else {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.menu_transit, R.string.transit_module_service_name));
            }
            addCouponMenu();
        } else {
            addCouponMenu();
            addSettingsMenu();
        }
    }

    @Override
    public void startUpdates() {
        // The base updates run first; then the transit state is refreshed if HomeModuleItemUtil
        // finds it stale.
        super.startUpdates();
        HomeModuleItemUtil.refreshTransitStateIfStale(this);
    }

    @Override
    public void updateModuleBadge(HomeModuleItem item) {
        // Modules are keyed by their icon drawable id, so the transit icon routes the item to
        // HomeModuleItemUtil and every other item to the base badge logic.
        if (item.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(item);
        } else {
            super.updateModuleBadge(item);
        }
    }
}
