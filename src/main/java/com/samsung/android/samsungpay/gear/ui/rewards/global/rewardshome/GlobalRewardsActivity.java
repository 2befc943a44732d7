package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.rewards.global.base.GlobalRewardsBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.RewardsHomeFragment;

/**
 * The rewards home of a joined user: the points and grade cards of RewardsHomeFragment, placed
 * in the content view and tagged "GlobalRewardsHomeFragment".
 */
public class GlobalRewardsActivity extends GlobalRewardsBaseActivity {
    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.global_rewards_name_default);
        }
    }

    @Override
    public void init() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new RewardsHomeFragment(), "GlobalRewardsHomeFragment").commit();
    }
}
