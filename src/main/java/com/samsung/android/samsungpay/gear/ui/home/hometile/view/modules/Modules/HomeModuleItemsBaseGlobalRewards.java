/*
 * Adds a rewards tile to the home module menu when rewards are enabled, keeps that tile's subtitle
 * in step with the user's point data, and sends a tap on it to the right rewards screen. Each
 * constructor casts its context to SpayMainActivity and runs init. init records whether rewards
 * were enabled, borrows the activity's progress dialog, and sends a policy request and a
 * user-information request, but only for member-pay users. The listener from getListener clears
 * the policyRequested guard. On a user-information reply it compares the new rewards state with
 * the recorded one, enrolls if needed, and then rebuilds the menu or refreshes only the badges.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.ModuleResID;

import unnamed.ActivityRegistry;
import unnamed.DateUtil;
import unnamed.FeatureFlags;
import unnamed.GlobalRewardsUtil;
import unnamed.PageInfo;
import unnamed.PropertyStore2;
import unnamed.ProgressDialog3;
import unnamed.RewardsApi2;
import unnamed.RewardsPrefs;
import unnamed.WpLogger;

public class HomeModuleItemsBaseGlobalRewards extends HomeModuleItemsBase {
    public static final String LOG_TAG = HomeModuleItemsBaseGlobalRewards.class.getSimpleName();
    /**
     * Taken from the hosting activity in init. requestCheckVersion2 shows it and the listener
     * passed to that call hides it. Every use is null-checked.
     */
    public ProgressDialog3 progressDialog;
    /**
     * A value of -1 means no user-information request has been sent yet. Otherwise it holds the
     * wall-clock milliseconds of the last send, which isNeedUserInformation uses to allow at most
     * one request per 8 seconds.
     */
    public long mTimestampBefore = -1;
    /**
     * Set on each successful user-information reply. The enroll callbacks read the value computed
     * just before enrollGlobalRewards was called, to choose between resetMenu and a badge refresh
     * only.
     */
    public boolean moduleChanged = false;
    /**
     * The rewards-enabled state recorded at init. Later server replies are compared against this
     * fixed value, not against the previous reply.
     */
    public boolean initialRewardsEnabled = false;
    /**
     * Set just before listingPolicies2 is sent and cleared when it succeeds or fails. While it is
     * true, isPolicyUpdateNeeded returns false, so overlapping policy requests are not sent.
     */
    public boolean policyRequested;

    /**
     * Returns a new listener on each call. It is used by both requestPolicyIfChanged and
     * syncDataWithServer, so its switch must tell the two request kinds apart. Any other request
     * kind is ignored.
     */
    private RewardsApi2.Listener getListener() {
        return new RewardsApi2.MainThreadListener() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo pageInfo) {
                WpLogger.logInfo(LOG_TAG, "onSuccess api: " + request.name() + " resultCode: " + pageInfo.getTitle());
                switch (request) {
                    case REQUEST_LISTING_POLICIES:
                        // Clearing the guard lets a later requestPolicyIfChanged send again once
                        // the one-day window in isPolicyUpdateNeeded has passed.
                        policyRequested = false;
                        break;

                    case REQUEST_RETRIEVING_USER_INFORMATION:
                        // The refresh runs before isRewardsEnabled is read, the same order used in
                        // init and buildModules.
                        GlobalRewardsUtil.refreshEosState();
                        // For example, if rewards were off at init and are on now, this gives
                        // true, so the menu is rebuilt to include the rewards tile.
                        moduleChanged = initialRewardsEnabled != GlobalRewardsUtil.isRewardsEnabled();
                        WpLogger.logInfo(LOG_TAG, "isChangeModule : " + moduleChanged);

                        // There are two enrollment paths. With the auto-enroll flag on and not
                        // version 2, every successful reply enrolls. Otherwise enrollment happens
                        // only when the user has joined but is not marked enrolled locally. Both
                        // paths return early so the menu reset and badge refresh happen in the
                        // enroll callback, after enrollment finishes.
                        if (!GlobalRewardsUtil.isVersion2() && FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS_AUTO_ENROLL_HOME")) {
                           enrollGlobalRewards();
                           return;
                        } else if (GlobalRewardsUtil.isJoined() && !RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).isEnrolled()){
                            enrollGlobalRewards();
                            return;
                        }
                        // The whole menu is rebuilt only when the enabled state has flipped since
                        // init. Otherwise only the subtitles are updated.
                        if (moduleChanged) {
                            HomeModuleItemsBaseGlobalRewards.this.resetMenu();
                        }
                        HomeModuleItemsBaseGlobalRewards.this.refreshModuleBadges();
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo pageInfo) {
                // On failure only the policy guard changes. A failed user-information request
                // leaves the menu untouched and keeps mTimestampBefore, so a retry still waits out
                // the 8-second window.
                WpLogger.logInfo(LOG_TAG, "onFail api: " + request.name() + " resultCode: " + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl());
                switch (request) {
                    case REQUEST_LISTING_POLICIES:
                        policyRequested = false;
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * If the context is not a SpayMainActivity, the cast throws ClassCastException. Because init
     * runs inside the constructor, the network requests start as soon as the view is created.
     */
    public HomeModuleItemsBaseGlobalRewards(Context context) {
        super(context, null);
        init((SpayMainActivity) context);
    }

    public HomeModuleItemsBaseGlobalRewards(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init((SpayMainActivity) context);
    }

    public HomeModuleItemsBaseGlobalRewards(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init((SpayMainActivity) context);
    }


    @Override
    public void buildModules() {
        WpLogger.logInfo(LOG_TAG, "initModules()");
        GlobalRewardsUtil.refreshEosState();
        if (GlobalRewardsUtil.isRewardsEnabled()) {
            menuResIDs.add(new ModuleResID(R.drawable.pay_home_component_icon_rewards, R.string.global_rewards_name_default));
        }
    }

    @Override
    public boolean onModuleSelected(int menuItem) {
        if(menuItem == R.drawable.pay_home_component_icon_rewards) {
            WpLogger.logInfo(LOG_TAG, "click pay_home_component_icon_rewards");
            if(GlobalRewardsUtil.isVersion2()) {
                WpLogger.logInfo(LOG_TAG, "isVersion2 is true");
                this.openRewardsScreen(true, GlobalRewardsUtil.isJoined());
            } else {
                // This check asks only for IS_MEMBER and POINT_INFO. It bypasses getListener, so
                // no enrollment or menu reset happens here. The flags used for navigation are read
                // from GlobalRewardsUtil after the reply, not from pageInfo.
                this.requestCheckVersion2(new RewardsApi2.MainThreadListener() {
                    @Override
                    public void handleSuccess(RewardsApi2.Request request, PageInfo pageInfo) {
                        // The dialog is hidden before navigating, on success and on failure alike,
                        // because requestCheckVersion2 left it showing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.showProgress(false, R.string.progress);
                        }

                        WpLogger.logInfo(LOG_TAG, "requestCheckVersion2 onSuccess");
                        openRewardsScreen(GlobalRewardsUtil.isVersion2(), GlobalRewardsUtil.isJoined());
                    }

                    @Override
                    public void handleFailure(RewardsApi2.Request request, PageInfo pageInfo) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.showProgress(false, R.string.progress);
                        }
                        WpLogger.logInfo(LOG_TAG, "requestCheckVersion2 onFail");
                        // On failure version 2 is treated as false, so the tap goes to the home or
                        // join activity depending on the joined flag alone.
                        openRewardsScreen(false, GlobalRewardsUtil.isJoined());
                    }
                });
            }
            return true;
        } else {
            return super.onModuleSelected(menuItem);
        }
    }


    @Override
    public void updateModuleBadge(HomeModuleItem mod) {
        if (mod.getModuleID() == R.drawable.pay_home_component_icon_rewards) {
            if(GlobalRewardsUtil.isJoined()) {
                int accCnt = GlobalRewardsUtil.getMaxAccumulateCount();
                mod.setSubtitle(GlobalRewardsUtil.formatCountWithUnit(getContext(), accCnt));
            } else {
                mod.setSubtitleRes(R.string.rewards_hometile_subtitle);
            }
        } else {
            super.updateModuleBadge(mod);
        }
    }


    /**
     * The state is refreshed before the enabled state is recorded. Setting the timestamp back to
     * -1 makes syncDataWithServer send right away. The policy request is sent before the
     * user-information request.
     */
    public final void init(SpayMainActivity activity) {
        WpLogger.logInfo(LOG_TAG, "init()");
        this.mTimestampBefore = -1;
        GlobalRewardsUtil.refreshEosState();
        this.initialRewardsEnabled = GlobalRewardsUtil.isRewardsEnabled();
        this.progressDialog = activity.progressDialog;
        requestPolicyIfChanged();
        syncDataWithServer();
    }

    /**
     * Both conditions are needed: the current country must be IN and the feature flag must be on.
     * The result is passed to listingPolicies2.
     */
    public boolean isIndiaPolicyEnabled() {
        return CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.IN) && FeatureFlags.isEnabled("FEATURE_GLOBAL_REWARDS_INDIA_POLICY");
    }

    /**
     * Uses integer seconds. For example, with the last send at 10,000 ms, at 17,999 ms the delay
     * is 7 and the method returns false. At 18,000 ms the delay is 8 and it returns true. A
     * negative timestamp always returns true.
     */
    public final boolean isNeedUserInformation() {
        WpLogger.logInfo(LOG_TAG, "isNeedUserInformation(), mTimestampBefore : " + this.mTimestampBefore);
        if(this.mTimestampBefore < 0L) {
            WpLogger.logInfo(LOG_TAG, "mTimestampBefore : " + this.mTimestampBefore);
            return true;
        } else {
            long timestamp = System.currentTimeMillis();
            long delay = (timestamp - this.mTimestampBefore) / 1000L;
            WpLogger.logAsVerbose(LOG_TAG, "checkNeedDelay: millis: " + (timestamp - this.mTimestampBefore) + " sec: " + delay);
            // If the clock moves backwards, the delay is negative and the method returns false
            // until the clock passes the stored time plus 8 seconds.
            return delay >= 8L;
        }
    }



    /**
     * Adds DAY_IN_MILLIS (86,400,000) to the stored time, so both values are treated as
     * milliseconds. A policy update is due only when the current GMT value is strictly greater
     * than that sum. Long.parseLong throws NumberFormatException if getGMTTime returns a string
     * that is not a decimal number.
     */
    public final boolean isPolicyUpdateNeeded() {
        if (policyRequested) {
            return false;
        }
        long lastPolicyApiCalledUpdatedTime = RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).getLastPolicyApiCalledTime();
        long currentUpdatedTime = Long.parseLong(DateUtil.getGMTTime());
        WpLogger.logInfo(LOG_TAG, "lastPolicyApiCalledUpdatedTime: " + lastPolicyApiCalledUpdatedTime + ", currentUpdatedTime: " + currentUpdatedTime);
        return lastPolicyApiCalledUpdatedTime + DateUtils.DAY_IN_MILLIS < currentUpdatedTime;
    }

    /**
     * Stores the enrolled flag as true or false according to the outcome. It then does the menu
     * reset or badge refresh that the user-information handler skipped when it returned early.
     */
    public final void enrollGlobalRewards() {
        WpLogger.logInfo(LOG_TAG, "enrollGlobalRewards() ");
        RewardsApi2.getInstance().enroll2(new RewardsApi2.MainThreadListener() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo pageInfo) {
                WpLogger.logInfo(HomeModuleItemsBaseGlobalRewards.LOG_TAG, "enrollGlobalRewards(),  onSuccessInUiThread()");
                RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setEnrolled(true);
                if(moduleChanged) {
                    HomeModuleItemsBaseGlobalRewards.this.resetMenu();
                }
                HomeModuleItemsBaseGlobalRewards.this.refreshModuleBadges();
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo pageInfo) {
                WpLogger.logInfo(HomeModuleItemsBaseGlobalRewards.LOG_TAG, "enrollGlobalRewards(),  onFailInUiThread()");
                RewardsPrefs.getInstance(MediatorHolder.getApplicationContext()).setEnrolled(false);
                if(moduleChanged) {
                    HomeModuleItemsBaseGlobalRewards.this.resetMenu();
                }
                HomeModuleItemsBaseGlobalRewards.this.refreshModuleBadges();
            }
        });
    }

    /**
     * Shows the dialog only if it is not already showing. The caller's listener must hide it on
     * both outcomes.
     */
    public final void requestCheckVersion2(RewardsApi2.MainThreadListener listener){
        WpLogger.logInfo(LOG_TAG, "requestCheckVersion2");
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.showProgress(true, R.string.progress);
        }

        RewardsApi2.getInstance().retrievingUserInformation2(MediatorHolder.getApplicationContext(), listener, RewardsApi2.UserInfoField.IS_MEMBER, RewardsApi2.UserInfoField.POINT_INFO);
    }


    /**
     * Sends nothing for users who are not member-pay. The guard is set before the call so that a
     * quick second call does not send a duplicate request.
     */
    public final void requestPolicyIfChanged() {

        if (!PropertyStore2.getInstance().isMemberPay()) {
            return;
        }

        if(isPolicyUpdateNeeded()) {
            WpLogger.logInfo(LOG_TAG, "The last updated time is changed.");
            policyRequested = true;
            RewardsApi2.getInstance().listingPolicies2(getListener(), isIndiaPolicyEnabled());
        }
    }

    /**
     * The timestamp is taken at send time, not reply time, so the 8-second throttle counts from
     * the request. This request also asks for GRADE_INFO, which the version check does not.
     */
    public final void syncDataWithServer() {

        if (!PropertyStore2.getInstance().isMemberPay()) {
            return;
        }

        if(isNeedUserInformation()) {
            WpLogger.logInfo(LOG_TAG, "syncDataWithServer");

            this.mTimestampBefore = System.currentTimeMillis();
            WpLogger.logInfo(LOG_TAG, "mTimestampBefore : " + this.mTimestampBefore);

            RewardsApi2.getInstance().retrievingUserInformation2(MediatorHolder.getApplicationContext(), getListener(), RewardsApi2.UserInfoField.IS_MEMBER, RewardsApi2.UserInfoField.GRADE_INFO, RewardsApi2.UserInfoField.POINT_INFO);
        }
    }


    /**
     * With version 2 and EOS rewards, a joined user with the web-page flag on gets the home
     * activity, and otherwise the EOS dialog. With version 2 and no EOS rewards, a joined user
     * gets the home activity, and otherwise the privacy page. Without version 2, a joined user
     * gets the home activity, and otherwise the join activity.
     */
    public final void openRewardsScreen(boolean isVersion2, boolean isJoined) {
        WpLogger.logInfo(LOG_TAG, "startActivity. isVersion2 : " + isVersion2 + ", isJoin : " + isJoined);
        if(isVersion2) {
            WpLogger.logInfo(LOG_TAG, "isVersion2 is true");
            // The EOS state is refreshed right before isEosRewards is read, so the check uses
            // current values.
            GlobalRewardsUtil.refreshEosState();
            if(GlobalRewardsUtil.isEosRewards()) {
                WpLogger.logInfo(LOG_TAG, "EOSRewards");
                if(FeatureFlags.isEnabled("FEATURE_ENABLE_GLOBAL_REWARDS_SUPPORT_WEB_PAGE") && isJoined) {
                    WpLogger.logInfo(LOG_TAG, "EOSRewards, Support Web Page");
                    Intent intent = new  Intent(getContext(), ActivityRegistry.getInstance().rewardsHomeActivity);
                    getContext().startActivity(intent);
                } else {
                    WpLogger.logInfo(LOG_TAG, "EOSRewards, Not support Web Page");
                    // This cast needs getContext to be a SpayMainActivity, the same requirement
                    // the constructors have.
                    GlobalRewardsUtil.showEosDialogIfNeeded((SpayMainActivity) getContext());
                }
            } else {
                WpLogger.logInfo(LOG_TAG, "not EOSRewards");
                if(isJoined) {
                    WpLogger.logInfo(LOG_TAG, "GlobalRewardsUtil.isJoin() is true");
                    Intent intent = new  Intent(getContext(), ActivityRegistry.getInstance().rewardsHomeActivity);
                    getContext().startActivity(intent);
                } else {
                    WpLogger.logInfo(LOG_TAG, "GlobalRewardsUtil.isJoin() is false");
                    GlobalRewardsUtil.openPrivacyPage(getContext());
                }
            }
        } else {
            if(isJoined) {
                Intent intent = new Intent(getContext(), ActivityRegistry.getInstance().rewardsHomeActivity);
                getContext().startActivity(intent);
            } else {
                Intent intent = new  Intent(getContext(), ActivityRegistry.getInstance().rewardsJoinActivity);
                getContext().startActivity(intent);
            }
        }
    }





}
