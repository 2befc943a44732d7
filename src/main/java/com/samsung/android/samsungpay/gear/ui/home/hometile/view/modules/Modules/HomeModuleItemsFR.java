/*
 * A thin subclass with no code beyond constructors. Each one passes its arguments unchanged to
 * HomeModuleItemCommonGlobalRewards.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsFR extends HomeModuleItemCommonGlobalRewards {
    public HomeModuleItemsFR(Context context) {
        super(context);
    }

    public HomeModuleItemsFR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeModuleItemsFR(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }
}
