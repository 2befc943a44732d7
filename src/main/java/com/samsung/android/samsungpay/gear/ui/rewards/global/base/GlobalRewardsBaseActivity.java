package com.samsung.android.samsungpay.gear.ui.rewards.global.base;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

/**
 * Base of the global rewards screens. After the common activity set-up, a fresh start (no saved
 * state) calls init() so the subclass places its fragment; a recreated activity keeps the
 * fragments restored by the fragment manager.
 */
public abstract class GlobalRewardsBaseActivity extends SpayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        if (savedInstanceState == null) {
            init();
        }
    }

    /**
     * Places the screen's content fragment.
     */
    public abstract void init();
}
