/*
 * Supplies a menu made of the promotion tile followed by the settings tile. All three constructors
 * just forward to HomeModuleItemsBase.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsCA extends HomeModuleItemsBase {
    public HomeModuleItemsCA(Context context) {
        super(context, null);
    }

    public HomeModuleItemsCA(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeModuleItemsCA(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    public void buildModules() {
        addPromotionMenu();
        addSettingsMenu();
    }
}
