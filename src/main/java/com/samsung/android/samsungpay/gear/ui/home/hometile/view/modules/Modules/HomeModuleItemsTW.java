/*
 * Adds nothing of its own: every constructor forwards to HomeModuleItemCommonGlobalRewards, which
 * supplies all module list and badge behaviour. The two-argument form passes a style of 0.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

public class HomeModuleItemsTW extends HomeModuleItemCommonGlobalRewards {

    public HomeModuleItemsTW(Context context) {
        super(context);
    }

    public HomeModuleItemsTW(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeModuleItemsTW(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
