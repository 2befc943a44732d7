/*
 * Used when no more specific set applies: the menu is the coupon tile followed by the settings
 * tile, built by HomeModuleItemsBase helpers.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsDefault extends HomeModuleItemsBase {
    public HomeModuleItemsDefault(Context context) {
        super(context, null);
    }

    public HomeModuleItemsDefault(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }


    public HomeModuleItemsDefault(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    public void buildModules() {
        addCouponMenu();
        addSettingsMenu();
    }
}
