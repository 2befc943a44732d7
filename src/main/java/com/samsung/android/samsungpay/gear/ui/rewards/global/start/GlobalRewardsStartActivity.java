/*
 * Shows the rewards start screen. onCreate runs the base activity setup and then titles the action
 * bar, and init places a new StartRewardsFragment, tagged "GlobalRewardsStartFragment", in the
 * container with ID 16908290.
 */
package com.samsung.android.samsungpay.gear.ui.rewards.global.start;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.rewards.global.base.GlobalRewardsBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.StartRewardsFragment;

public class GlobalRewardsStartActivity extends GlobalRewardsBaseActivity {
    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.global_rewards_name_default);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customizeActionBar();
    }

    @Override
    public void init() {
        // replace removes any fragment already in that container, so calling init again still
        // leaves a single start fragment.
        getSupportFragmentManager().beginTransaction().replace(16908290, new StartRewardsFragment(), "GlobalRewardsStartFragment").commit();
    }
}
