/*
 * Hosts the card-registration guide. On first creation it adds the guide's first fragment from
 * RegGuideManager to the container. While resumed it listens for screen-off broadcasts and applies
 * the screen-state handling again.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActivityUtil;
import unnamed.LocalBroadcastHelper;
import unnamed.WpLogger;

public class RegGuideActivity extends SpayBaseActivity {
    public RegGuideManager guideManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WpLogger.logInfo("RegGuideActivity", "onCreate()");
        setContentView(R.layout.reg_guide);
        guideManager = new RegGuideManager(this);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The fragment is added only on a fresh start, because after re-creation the
        // FragmentManager restores it and adding it again would duplicate it.
        if (savedInstanceState == null) {
            Fragment fgt = guideManager.getFragment2(1);
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            ft.add(R.id.reg_guide_container, fgt);
            ft.setTransition(4097);
            try {
                ft.commit();
            } catch (IllegalStateException e) {
                WpLogger.logInfo("RegGuideActivity", e.toString());
            }
        }
    }

    @Override
    public void onDestroy() {
        WpLogger.logInfo("RegGuideActivity", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        WpLogger.logInfo("RegGuideActivity", " onPause()");
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the
        // activity is in the foreground.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(screenOffReceiver);
    }

    @Override
    public void onResume() {
        WpLogger.logInfo("RegGuideActivity", "onResume()");
        // The screen state is handled before super.onResume, and again from the receiver on each
        // screen-off.
        ActivityUtil.handleScreenState(this);
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        LocalBroadcastHelper.getInstance(this).registerReceiver(screenOffReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Broadcasts without an action are ignored.
            if (action == null) {
                return;
            }
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                ActivityUtil.handleScreenState(RegGuideActivity.this);
            }
        }
    };

}
