/*
 * Builds the menu from the account state. The transactions and messages tiles come first, but only
 * when identification is complete and at least one card is in the Solaris list. The notices and
 * settings tiles are always added after them.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;

import java.util.ArrayList;

import unnamed.SolarisPreferences;

public class HomeModuleItemsDE extends HomeModuleItemsBase {
    public HomeModuleItemsDE(Context context) {
        super(context, null);
    }

    public HomeModuleItemsDE(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public HomeModuleItemsDE(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    public void buildModules() {
        ArrayList<CardInfoVO> solarisCardList = SpayCardManager.getInstance().getSolarisCards();
        // Both conditions are needed. For example, if identification is complete but the list is
        // empty, the menu is only notices and settings.
        if (SolarisPreferences.getInstance().isIdentificationCompleted()
                && !solarisCardList.isEmpty()) {
            menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_transfer,
                    R.string.solaris_detail_account_transactions));
            menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_message,
                    R.string.solaris_account_messages_title));
        }
        menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_notice, R.string.home_module_notices));
        addSettingsMenu();
    }
}
