/*
 * Chooses the menu entries for a HomeModuleItemsBase list and handles the badge of its transit
 * entry. Each constructor ends in setUp, which passes this view to
 * HomeModuleItemUtil.requestTransitState. startUpdates calls
 * HomeModuleItemUtil.refreshTransitStateIfStale after the base updates have run. buildModules
 * appends ModuleResID entries to the inherited menuResIDs list, and updateModuleBadge sends the
 * item built from the transit entry to HomeModuleItemUtil.updateTransitItem and every other item
 * to the base class.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util.HomeModuleItemUtil;

import unnamed.FeatureFlags;

public class HomeModuleItemsSE extends HomeModuleItemsBase {

    public HomeModuleItemsSE(Context context) {
        super(context);
        setUp();
    }

    public HomeModuleItemsSE(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public HomeModuleItemsSE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    /**
     * Called last in every constructor, after super has finished, so each instance makes the
     * transit state request once.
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
        // With open-loop transit on, the entries are transit and then coupons; with it off,
        // coupons and then settings, so settings is only added when there is no transit entry.
        if (FeatureFlags.isEnabled("FEATURE_OPEN_LOOP_TRANSIT")) {
            // This flag changes only the title string; the icon, which later becomes the module
            // id, and the subtitle are the same in both branches.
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
    public void updateModuleBadge(HomeModuleItem item) {
        // setModule stores the icon id as moduleId, so this test picks out the transit entry.
        if (item.getModuleID() == R.drawable.pay_home_component_icon_transit) {
            HomeModuleItemUtil.updateTransitItem(item);
        } else {
            super.updateModuleBadge(item);
        }
    }
}
