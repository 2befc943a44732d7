/*
 * Adds an optional transit tile whose state comes from HomeModuleItemUtil. Each constructor asks
 * that utility for the transit state. startUpdates asks again through refreshTransitStateIfStale,
 * which decides whether a refresh is due. updateModuleBadge sends the transit tile to the utility
 * and every other tile to the base class.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util.HomeModuleItemUtil;

import unnamed.FeatureFlags;

public class HomeModuleItemsIT extends HomeModuleItemsBase {
    public HomeModuleItemsIT(Context context) {
        super(context);
        this.setupModuleUtil();
    }

    public HomeModuleItemsIT(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupModuleUtil();
    }

    public HomeModuleItemsIT(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.setupModuleUtil();
    }

    private void setupModuleUtil() {
        // This runs inside every constructor, so a transit-state request is made each time the
        // view is created.
        HomeModuleItemUtil.requestTransitState(this);
    }

    @Override
    public void buildModules() {
        // With the open-loop flag on, the menu is the transit tile then the coupon tile, with no
        // settings tile. The label depends on the TAPNGO flag. With the open-loop flag off, the
        // menu is the coupon tile then the settings tile.
        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                this.menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.transportation_module, R.string.transit_module_service_name));
            } else {
                this.menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.menu_transit, R.string.transit_module_service_name));
            }

            this.addCouponMenu();
        } else {
            this.addCouponMenu();
            this.addSettingsMenu();
        }

    }
    @Override
    public void updateModuleBadge(HomeModuleItem mod) {
        // The tile is matched by the transit drawable ID that buildModules used as its module ID.
        if (mod.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(mod);
        } else {
            super.updateModuleBadge(mod);
        }
    }

    @Override
    public void startUpdates() {
        super.startUpdates();
        HomeModuleItemUtil.refreshTransitStateIfStale(this);
    }
}
