/*
 * Defines no members of its own. All three constructors forward to
 * HomeModuleItemCommonGlobalRewards, so every behavior comes from that parent.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsES extends HomeModuleItemCommonGlobalRewards {
    public HomeModuleItemsES(Context context) {
        super(context);
    }

    public HomeModuleItemsES(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeModuleItemsES(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }
}
