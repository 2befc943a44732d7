/*
 * Has no behaviour of its own: each constructor hands its arguments to
 * HomeModuleItemCommonGlobalRewards, which provides the module list and badges. The two-argument
 * form uses style 0.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsVN extends HomeModuleItemCommonGlobalRewards {

    public HomeModuleItemsVN(Context context) {
        super(context);
    }

    public HomeModuleItemsVN(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeModuleItemsVN(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
