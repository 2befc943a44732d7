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

public class HomeModuleItemsUK extends HomeModuleItemsBase {

    public HomeModuleItemsUK(Context context) {
        super(context, null);
        setUp();
    }

    public HomeModuleItemsUK(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setUp();
    }

    public HomeModuleItemsUK(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    /**
     * Runs last in every constructor, once the base view is built.
     */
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

        // With open-loop transit on, the list holds transit and then coupons; with it off, coupons
        // and then settings.
        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            if (FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
                // Unlike the other lists in this package, the subtitle comes from
                // transit_module_service_name_uk; the tap-and-go flag changes only the title.
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.transportation_module, R.string.transit_module_service_name_uk));
            } else {
                menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transit, R.string.menu_transit, R.string.transit_module_service_name_uk));
            }
            addCouponMenu();
        } else {
            addCouponMenu();
            addSettingsMenu();
        }
    }

    @Override
    public void updateModuleBadge(HomeModuleItem item) {
        // moduleId is the icon id copied in by setModule, so this matches the transit entry.
        if (item.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(item);
        } else {
            super.updateModuleBadge(item);
        }
    }
}
