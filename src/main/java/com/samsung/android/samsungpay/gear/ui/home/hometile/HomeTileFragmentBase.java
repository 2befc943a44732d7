/*
 * Shared base for the home tile fragment: it ties the tile modules to the fragment lifecycle,
 * turns action-bar item IDs into navigation, and keeps the rewards-driven tiles current. onCreate
 * takes the host activity and, when global rewards are enabled, registers a local receiver whose
 * update and join events rebuild the modules or start enrolment; onDestroy undoes that
 * registration and drops module references. A profile flag set from the account age check is
 * consumed by requestUserProfileIfNecessary once provisioning reaches the active stage.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.provisioning.ProvUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.rewards.global.receiver.RewardsJoinBroadcastReceiver;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.HomeModules;

import unnamed.ActivityRegistry;
import unnamed.ActivityUtil;
import unnamed.ActivityUtils;
import unnamed.FeatureFlags;
import unnamed.GlobalRewardsUtil;
import unnamed.LocalBroadcastHelper;
import unnamed.PageInfo;
import unnamed.PropertyStore2;
import unnamed.RewardsApi2;
import unnamed.RewardsPrefs;
import unnamed.StatusCodes;
import unnamed.ThemedFragment;
import unnamed.WpLogger;

public abstract class HomeTileFragmentBase extends ThemedFragment {

    private static final String TAG = "HomeTileFragmentBase";

    // UI related
    public SpayMainActivity mActivity;
    /**
     * Like mActivity, set in onCreate only when the host is SpayMainActivity, and null otherwise.
     */
    public ActivityRegistry mActmgr;
    public View mView;
    public HomeModules mHomeModules;
    /**
     * Cleared by requestUserProfileIfNecessary as soon as the stage is active, whether or not that
     * call triggered a login.
     */
    public boolean mIsUserProfileRequired = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any other host leaves mActivity and mActmgr null and skips enabling the options menu.
        if (getActivity() instanceof SpayMainActivity) {
            mActivity = (SpayMainActivity) getActivity();
            mActivity.init();
            mActmgr = ActivityRegistry.getInstance();
            setHasOptionsMenu(true);
        } else {
            WpLogger.logInfo(TAG, "Activity is not valid. Why?");
        }

        // mReceiver is a field initializer, so it already exists here; it and the join receiver
        // are registered together and unregistered together in onDestroy, under the same flag.
        if(FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast_rewards_update");
            intentFilter.addAction("com.samsung.android.rewards.JOIN_COMPLETED");
            LocalBroadcastHelper.getInstance(mActivity).registerReceiver(mReceiver, intentFilter);
            RewardsJoinBroadcastReceiver.getInstance().register();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS")) {
            LocalBroadcastHelper.getInstance(mActivity).unregisterReceiver(mReceiver);
            RewardsJoinBroadcastReceiver.getInstance().unregister();
        }
        // Nulling the receiver and unbinding the modules releases their references to the activity
        // after destroy.
        mReceiver = null;
        if(mHomeModules != null){
            mHomeModules.bindActivity(null);
            mHomeModules.setTileActionBar(null);
            mHomeModules = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Modules exist only after onCreateView, hence the null checks in pause and resume.
        if (mHomeModules != null) {
            mHomeModules.pauseModules();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WpLogger.logInfo(TAG, "onResume");
        if (mHomeModules != null) {
            mHomeModules.resumeModules();
        }
    }

    // Util
    public void dispatchActionBarEvent(int itemId) {

        // IDs not listed are ignored. add_card moves on only when both checks pass; the BT check,
        // and its popup, runs only if the data check passes.
        switch (itemId) {
            case R.id.add_card:
                if (ActivityUtils.checkDataConnectionWithPopup(mActivity) && ActivityUtils.checkBTConnectionWithPopup(mActivity)) {
                    mActivity.scenarioManager.moveToPage(6);
                } else {
                    WpLogger.logDebug(TAG, "no network or BT connection with popup");
                }
                break;
            case R.id.help:
                Intent intent = new Intent(mActivity, mActmgr.helpActivityClass);
                intent.putExtra("FromBeginning", true);
                startActivity(intent);
                break;
            case R.id.promotion:
                // Promotion and notice open the same activity and differ only in the intent
                // action.
                intent = new Intent(mActivity, mActmgr.promoActivityClass);
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.PROMOTION");
                startActivity(intent);
                break;
            case R.id.notice:
                intent = new Intent(mActivity, mActmgr.promoActivityClass);
                intent.setAction("com.samsung.android.samsungpay.gear.ui.setting.PromoAnnounceActivity.action.ANNOUNCEMENT");
                startActivity(intent);
                break;
            case R.id.setting:
                startActivity(new Intent(mActivity, mActmgr.settingActivityClass));
                break;
            case R.id.shortcut:
                ShortcutManager sm = mActivity.getSystemService(ShortcutManager.class);
                if (sm.isRequestPinShortcutSupported()) {
                    // The shortcut relaunches the app through a VIEW intent on the custom
                    // deep-link URI, started in a new task.
                    Intent shortcutLaunchIntent = new Intent();
                    shortcutLaunchIntent.setAction("android.intent.action.VIEW");
                    shortcutLaunchIntent.setData(Uri.parse("gearsamsungpay://launch?action=start_from_gearmanager"));
                    shortcutLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The fixed ID means a repeated request refers to the same pinned shortcut
                    // rather than a new one.
                    ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(mActivity, "watchpay_shortcut")
                            .setLongLabel(getString(R.string.app_gear_pay_long))
                            .setShortLabel(getString(R.string.app_name))
                            .setIntent(shortcutLaunchIntent)
                            .setIcon(Icon.createWithResource(mActivity, R.mipmap.ic_shortcut))
                            .build();
                    try {
                        Intent pinnedShortcutCallbackIntent = sm.createShortcutResultIntent(shortcutInfo);
                        // The result intent from createShortcutResultIntent is wrapped as a
                        // broadcast PendingIntent and passed to requestPinShortcut as the callback
                        // for a successful pin; FLAG_IMMUTABLE meets the platform rule that a
                        // PendingIntent declare its mutability.
                        PendingIntent successCallback = PendingIntent.getBroadcast(mActivity, 0/* request code */, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
                        sm.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
                    } catch (IllegalArgumentException e) {
                        // An IllegalArgumentException from the calls above is only printed, and no
                        // pin is requested.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void requestUserProfileIfNecessary() {
        // Below the active stage nothing changes, so the flag survives to a later resume; at or
        // above it, a login is requested if the flag is set and the flag is cleared either way,
        // giving at most one request per view creation.
        if (PropertyStore2.getInstance().getStage() >= StatusCodes.STATUS_ACTIVE) {
            if (mIsUserProfileRequired)
                ProvUtil.requestSamsungAccountLogin();
            mIsUserProfileRequired = false;
        }
    }

    public void checkUserProfileFromSamsungAccount() {
        // The flag is true exactly when ProvUtil reports no age info.
        mIsUserProfileRequired = (!ProvUtil.isAgeInfoAvailable());
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void handleImportCard(){
        if(mView != null) {
            mView.postDelayed(new Runnable(){
                @Override
                public void run() {
                    // The check runs 500 ms after posting, so the activity is tested again then; a
                    // finishing or destroyed activity skips it.
                    if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                        ActivityUtil.checkImportCard(mActivity);
                    }
                }
            }, 500);
        }
    }

    public void enrollGlobalRewards() {
        WpLogger.logInfo(TAG, "enrollGlobalRewards() ");

        // Success and failure both record the enrolment result in RewardsPrefs and rebuild the
        // modules, destroy before reload, so the tiles reflect the new state; modules already
        // released by onDestroy are left alone.
        RewardsApi2.getInstance().enroll2(new RewardsApi2.MainThreadListener() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo resultPageInfo) {
                WpLogger.logInfo(TAG, "enrollGlobalRewards(),  onSuccessInUiThread()");
                RewardsPrefs.getInstance(getContext()).setEnrolled(true);
                if(mHomeModules != null) {
                    mHomeModules.destroyModules();
                    mHomeModules.reloadModules();
                }
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo resultPageInfo) {
                WpLogger.logInfo(TAG, "enrollGlobalRewards(),  onFailInUiThread()");
                RewardsPrefs.getInstance(getContext()).setEnrolled(false);
                if(mHomeModules != null) {
                    mHomeModules.destroyModules();
                    mHomeModules.reloadModules();
                }
            }
        });
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events rejected by ActivityUtil.checkThrottle for this tag and 500 are dropped
            // before the action is read.
            if (!ActivityUtil.checkThrottle(TAG, 500)) return;

            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "broadcast_rewards_update": {
                        if(mHomeModules != null) {
                            mHomeModules.destroyModules();
                            mHomeModules.reloadModules();
                        }
                        break;
                    }

                    case "com.samsung.android.rewards.JOIN_COMPLETED": {
                        WpLogger.logInfo(TAG, "onReceive(), receive rewards join broadcast");
                        // After a join, membership, points and grade are fetched; if the user is
                        // joined but not yet recorded as enrolled, enrollGlobalRewards runs and
                        // rebuilds the modules itself, otherwise they are rebuilt here. A failed
                        // fetch only logs.
                        RewardsApi2.getInstance().retrievingUserInformation2(MediatorHolder.getApplicationContext(),
                                new RewardsApi2.MainThreadListener() {
                                    @Override
                                    public void handleSuccess(RewardsApi2.Request request, PageInfo resultPageInfo) {
                                        WpLogger.logInfo(TAG, "onSuccess");
                                        if (GlobalRewardsUtil.isJoined() && !RewardsPrefs.getInstance(context).isEnrolled()) {
                                            enrollGlobalRewards();
                                        } else {
                                            if (mHomeModules != null) {
                                                mHomeModules.destroyModules();
                                                mHomeModules.reloadModules();
                                            }
                                        }
                                    }

                                    @Override
                                    public void handleFailure(RewardsApi2.Request request, PageInfo resultPageInfo) {
                                        WpLogger.logInfo(TAG, "Fail");
                                    }
                                },
                                RewardsApi2.UserInfoField.IS_MEMBER,
                                RewardsApi2.UserInfoField.POINT_INFO,
                                RewardsApi2.UserInfoField.GRADE_INFO);
                        break;
                    }
                }
            }
        }
    };
}
