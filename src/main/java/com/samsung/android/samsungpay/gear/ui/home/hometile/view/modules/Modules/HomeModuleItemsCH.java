/*
 * The menu has two tiles, promotion first and settings second. There is no other behavior beyond
 * the constructors passing their arguments to HomeModuleItemsBase.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsCH extends HomeModuleItemsBase {
    public HomeModuleItemsCH(Context context) {
        super(context, null);
    }

    public HomeModuleItemsCH(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeModuleItemsCH(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    public void buildModules() {
        addPromotionMenu();
        addSettingsMenu();
    }
}
