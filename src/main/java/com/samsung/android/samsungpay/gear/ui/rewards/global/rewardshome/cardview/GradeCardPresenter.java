/*
 * Decides which rewards grade card a view shows, and drives the view's grade-change animation. The
 * constructor loads the previously saved grade info from preferences into lastGradeInfo. setData
 * compares the incoming grade info with it to choose a GradeCardState, then either renders a
 * static card or calls readyAndShowAnimation. That method records the grade numbers and paints the
 * starting grade through showAnimationReadyState before the view animates. Policy grade lookups
 * (findGrade and the isMax and isMaintain checks) feed both the state choice and the purchase
 * message text. The view is held weakly, and each method that touches it returns early once it is
 * gone.
 */
package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.rewards.global.model.Grade;
import com.samsung.android.samsungpay.gear.rewards.global.model.GradeInfo;
import com.samsung.android.samsungpay.gear.rewards.global.model.ListingPoliciesResponse;
import com.samsung.android.samsungpay.gear.rewards.global.model.Policy;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import unnamed.FeatureFlags;
import unnamed.GlobalRewardsUtil;
import unnamed.PageInfo;
import unnamed.RewardGrade;
import unnamed.RewardsApi2;
import unnamed.RewardsPrefs;
import unnamed.Logger2;
import unnamed.AbstractSingle;

public class GradeCardPresenter {
    /**
     * Log tag for the Logger2 calls here, except updateDaysLeft, which logs under "Rewards".
     */
    public static final String TAG = "a";

    /**
     * Held weakly so the presenter does not keep the view alive; callers must expect silent no-ops
     * after the view is collected.
     */
    public final WeakReference<GlobalRewardsNGradeCardView> viewRef;

    /**
     * Chosen by setData, put back to NORMAL by resetState, and also writable from outside through
     * setCardState.
     */
    public GradeCardState cardState;

    /**
     * Numeric grade codes, filled only by readyAndShowAnimation, so the getters return 0 until an
     * animation has been prepared.
     */
    public int currentGrade;
    public int targetGrade;

    public GradeInfo currentGradeInfo;
    public GradeInfo targetGradeInfo;

    /**
     * Grade info seen on the previous setData, seeded from preferences; null here makes the next
     * setData pick LANDING.
     */
    public GradeInfo lastGradeInfo;
    public Policy policy;

    /**
     * NORMAL and NORMAL_MAX_NO_ACC render a static card; NEED_UPGRADE, NEED_MAINTAIN, NEED_DOWN
     * and LANDING go through the animation path.
     */
    public enum GradeCardState {
        NORMAL, NORMAL_MAX_NO_ACC, NEED_UPGRADE, NEED_MAINTAIN, NEED_DOWN, LANDING;

        GradeCardState() {
        }
    }

    public GradeCardPresenter(GlobalRewardsNGradeCardView view) {
        viewRef = new WeakReference<>(view);
        // Seeds the comparison baseline from the last-grade slot in preferences, which setData
        // refreshes on every call.
        lastGradeInfo = GlobalRewardsUtil.getCacheGradeInfo(RewardsPrefs.getInstance(com.samsung.android.samsungpay.gear.meditator.MediatorHolder.getContext()).getLastGradeInfo());
    }

    public final void setData(GradeInfo item, Policy policy) {
        GlobalRewardsNGradeCardView view = viewRef.get();
        if (view == null) {
            return;
        }
        // NORMAL is the fallback whenever no comparison below picks another state.
        cardState = GradeCardState.NORMAL;
        GradeInfo beforeGradeInfo = lastGradeInfo;

        currentGradeInfo = item;
        this.policy = policy;

        view.placeholderView.setVisibility(View.GONE);
        view.contentView.setVisibility(View.VISIBLE);

        // With no saved info the card lands and the "before" info becomes the current one, so the
        // ready state paints the current grade. If saved info exists but its code is null, or the
        // current info is null, the state stays NORMAL.
        if (beforeGradeInfo == null || beforeGradeInfo.currentGradeCode == null || currentGradeInfo == null) {
            // no previous grade info saved
            if (beforeGradeInfo == null) {
                cardState = GradeCardState.LANDING;
                beforeGradeInfo = currentGradeInfo;
            }
        } else {
            Logger2.logInfo(TAG, "setData, bef - cur:" + beforeGradeInfo.currentGradeCode +
                    " la:" + beforeGradeInfo.lastGradeCode + " pc:" + beforeGradeInfo.paymentCount);
            // Both grade codes must be numeric strings here.
            int currentGrade = Integer.parseInt(currentGradeInfo.currentGradeCode);
            int beforeGrade = Integer.parseInt(beforeGradeInfo.currentGradeCode);
            // Order matters: max-without-accumulation wins over a grade change. For example, going
            // from "2" to "3" with paymentCount at or above grade 3's maxPaymentCount shows the
            // static NORMAL_MAX_NO_ACC card, not an upgrade animation.
            if (isMaxGradeNoAcc(this.policy, currentGradeInfo.currentGradeCode, currentGradeInfo.paymentCount)) {
                cardState = GradeCardState.NORMAL_MAX_NO_ACC;
            } else if (currentGrade > beforeGrade) { //upgrade
                cardState = GradeCardState.NEED_UPGRADE;
            } else if (currentGrade < beforeGrade) { // down
                cardState = GradeCardState.NEED_DOWN;
            } else if (isMaintainLastGrade(this.policy, currentGradeInfo.lastGradeCode, beforeGradeInfo.paymentCount)) {
                cardState = GradeCardState.NEED_MAINTAIN;
            }
        }
        // When data is missing nothing is rendered, but the preferences and lastGradeInfo below
        // are still updated.
        if (currentGradeInfo == null ||
                this.policy == null || this.policy.grades == null ||
                TextUtils.isEmpty(currentGradeInfo.currentGradeCode) ||
                TextUtils.isEmpty(currentGradeInfo.lastGradeCode)) {
            Logger2.logDebug(TAG, "setData, GradeInfo is null");
        } else {
            Logger2.logInfo(TAG, "setData, cur - cur:" + currentGradeInfo.currentGradeCode +
                    " la:" + currentGradeInfo.lastGradeCode + " pc:" + currentGradeInfo.paymentCount + " re: " + cardState.name());
            // show diff
            if (GradeCardState.NORMAL.equals(cardState)) {
                if (isMaxGrade(this.policy, currentGradeInfo.currentGradeCode, currentGradeInfo.paymentCount)) {
                    view.showMaxGradeCard(currentGradeInfo, this.policy);
                } else {
                    view.showGradeCard(currentGradeInfo, this.policy);
                }
            } else if (GradeCardState.NORMAL_MAX_NO_ACC.equals(cardState)) {
                view.showMaxGradeNoAccCard(currentGradeInfo, this.policy);
            } else {
                // show animation
                readyAndShowAnimation(beforeGradeInfo, this.policy, cardState);
            }
        }

        // Copies the grade info currently cached in preferences into the last-grade slot, so a
        // later construction compares against it; the in-memory baseline moves to the new info as
        // well.
        RewardsPrefs.getInstance(com.samsung.android.samsungpay.gear.meditator.MediatorHolder.getContext()).setLastGradeInfo(RewardsPrefs.getInstance(com.samsung.android.samsungpay.gear.meditator.MediatorHolder.getContext()).getGradeInfo());
        lastGradeInfo = currentGradeInfo;
    }

    public void readyAndShowAnimation(GradeInfo beforeGradeInfo, Policy policy, GradeCardState destState) {
        GlobalRewardsNGradeCardView view = viewRef.get();
        if (view == null) {
            return;
        }

        if (currentGradeInfo == null) {
            Logger2.logDebug(TAG, "readyAndShowAnimation, mPointItem is null");
            return;
        }
        // The animation starts from the "before" info, which becomes the target shown in the ready
        // state.
        targetGradeInfo = beforeGradeInfo;
        currentGrade = Integer.parseInt(currentGradeInfo.currentGradeCode);
        targetGrade = Integer.parseInt(targetGradeInfo.currentGradeCode);
        showAnimationReadyState(currentGradeInfo, targetGradeInfo, policy, destState);
        view.startGradeAnimation(destState);
    }

    public final void showAnimationReadyState(final GradeInfo currentItem, final GradeInfo targetItem, Policy policy, GradeCardState destState) {
        GlobalRewardsNGradeCardView view = viewRef.get();
        if (view == null) {
            return;
        }
        Logger2.logInfo(TAG, "showAnimationReadyState");
        GradeInfo item = null;
        String gradeCode = "";
        // Grade changes paint the earlier grade; LANDING paints the current one, which setData has
        // already made identical to the earlier one. NORMAL states leave item null, so only the
        // card mode is set.
        switch (destState) {
            case NEED_MAINTAIN:
            case NEED_UPGRADE:
            case NEED_DOWN:
                item = targetItem;
                gradeCode = targetItem.currentGradeCode;
                break;
            case LANDING:
                item = currentItem;
                gradeCode = currentItem.currentGradeCode;
                break;
            case NORMAL_MAX_NO_ACC:
            case NORMAL:
            default:
                break;
        }

        // Card mode is set before the null check, so even NORMAL states switch the view to mode 1.
        view.setCardMode(1);

        if (item == null) {
            Logger2.logDebug(TAG, "showAnimationReadyState, targetItem is null");
            return;
        }

        view.setGradeImage(gradeCode);
        view.setGradeText(gradeCode);
        view.setGradeLevelBar(gradeCode);
        view.setGradePolicy(policy, gradeCode);
        view.setPaymentCount(policy, gradeCode, item.paymentCount);
    }

    /**
     * Shows the days left in the month only near its end. In a 30-day month: day 20 gives diff 10
     * and the text is hidden; day 27 gives diff 3 and the plural string with 3; day 30 gives diff
     * 0 and the last-day string.
     */
    public void updateDaysLeft() {
        GlobalRewardsNGradeCardView view = viewRef.get();
        if (view == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int diff = lastDay - today;
        Logger2.logVerbose("Rewards", "today=" + today + ", lastDay=" + lastDay);
        Resources res = view.getResources();
        if (diff > 5) {
            view.daysLeftText.setVisibility(View.GONE);
        } else if (diff == 0) {
            view.daysLeftText.setVisibility(View.VISIBLE);
            view.daysLeftText.setText(res.getString(R.string.global_rewards_grade_day_left_last));
        } else {
            view.daysLeftText.setVisibility(View.VISIBLE);
            view.daysLeftText.setText(res.getQuantityString(R.plurals.global_rewards_grade_day_left_plurals, diff, diff));
        }
    }

    /**
     * A one-shot timer that emits once after the given milliseconds and then sets the state back
     * to NORMAL; the returned subscription is not kept.
     */
    @SuppressLint("CheckResult")
    public void resetStateAfter(int duration) {
        AbstractSingle.timer(duration, TimeUnit.MILLISECONDS)
                .subscribe(this::resetState);
    }

    private void resetState(Long number) {
        cardState = GradeCardState.NORMAL;
    }

    /**
     * Linear scan that returns the first grade whose numeric level equals the argument. It returns
     * null when the policy or its grade list is null, or when no level matches.
     */
    public Grade findGrade(Policy policy, int grade) {
        if (policy != null && policy.grades != null) {
            for (Grade g : policy.grades) {
                if (Integer.parseInt(g.level) == grade) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Get remaining payment count that's need to be upgraded.
     *
     * @param paymentCount Already counted paymentCount in status
     */
    public int getRemainingPaymentCount(Policy policy, int paymentCount, String grade) {
        // Minimum payments of the matching level minus those already made, so the last match wins.
        // It is 0 when nothing matches and negative once the minimum is exceeded. Example: min 10,
        // paid 7, result 3.
        int remainingCount = 0;
        if (policy != null && policy.grades != null) {
            int level = Integer.parseInt(grade);

            for (Grade g : policy.grades) {
                int nextLevel = Integer.parseInt(g.level);
                if (nextLevel == level) {
                    remainingCount = g.minPaymentCount - paymentCount;
                }
            }
        }
        return remainingCount;
    }

    /**
     * Get purchase message that's need to be upgraded.
     *
     * @param paymentCount Already counted paymentCount in status
     */
    public String getPurchaseMessage(Policy policy, String currentGrade, int paymentCount, int[] remainingPaymentCount) {
        GlobalRewardsNGradeCardView view = viewRef.get();
        if (view == null) {
            return "";
        }
        int grade = Integer.parseInt(currentGrade);
        Grade targetGrade = findGrade(policy, grade);

        Resources res = view.getResources();
        Context context = view.getContext();

        if (targetGrade != null && paymentCount < targetGrade.minPaymentCount) {
            remainingPaymentCount[0] = getRemainingPaymentCount(policy, paymentCount, currentGrade);
            return remainingPaymentCount[0] == 1 ?
                    res.getString(R.string.global_rewards_grade_more_purchase_f_msg_n, getLocalizedGradeName(context, currentGrade)) :
                    res.getString(R.string.global_rewards_grade_more_purchases_f_msg_n, getLocalizedGradeName(context, currentGrade));
        } else if (isMaxGrade(policy, currentGrade, paymentCount)) {
            remainingPaymentCount[0] = GlobalRewardsUtil.getMaxAccumulateCount() - paymentCount;
            return remainingPaymentCount[0] == 1 ?
                    res.getString(R.string.global_rewards_grade_more_purchase_chance) :
                    res.getString(R.string.global_rewards_grade_more_purchase_chances);
        } else {
            remainingPaymentCount[0] = getRemainingPaymentCount(policy, paymentCount, Integer.toString(grade + 1));
            return remainingPaymentCount[0] == 1
                    ? res.getString(R.string.global_rewards_grade_more_purchase_msg_n, getLocalizedGradeName(context, Integer.toString(grade + 1)))
                    : res.getString(R.string.global_rewards_grade_more_purchases_msg_n, getLocalizedGradeName(context, Integer.toString(grade + 1)));
        }
    }

    /**
     * Only grade codes "2" and "3" are considered.
     */
    public final boolean isMaintainLastGrade(Policy policy, String lastGrade, int currentPaymentCount) {
        // Reads the currentGradeInfo field, so setData must assign it first. Example: grade min 5,
        // earlier count 3, current count 6 gives true; equal counts can never satisfy both
        // comparisons.
        Grade grade = findGrade(policy, Integer.parseInt(lastGrade));
        if (grade == null) {
            Logger2.logWarning(TAG, "isMaintainLastGrade, grade is null");
            return false;
        } else if ("2".equals(lastGrade) || "3".equals(lastGrade)) {
            if (currentPaymentCount < grade.minPaymentCount && grade.minPaymentCount <= currentGradeInfo.paymentCount) {
                Logger2.logInfo(TAG, "isMaintainLastGrade true, lastGradeCode : " + currentGradeInfo.lastGradeCode);
                return true;
            }
        }
        Logger2.logInfo(TAG, "isMaintainLastGrade false");
        return false;
    }

    /**
     * True when the grade code is "3" and its minimum payment count is reached.
     */
    public boolean isMaxGrade(Policy policy, String currentGrade, int paymentCount) {
        // Unlike isMaxGradeNoAcc, this compares against the grade's minimum, not its maximum
        // payment count.
        Grade grade = findGrade(policy, Integer.parseInt(currentGrade));
        if (grade == null) {
            Logger2.logWarning(TAG, "isMaxGrade, grades is null");
            return false;
        } else if ("3".equals(currentGrade) &&
                paymentCount >= grade.minPaymentCount) {
            Logger2.logInfo(TAG, "isMaxGrade true");
            return true;
        }
        Logger2.logInfo(TAG, "isMaxGrade false");
        return false;
    }

    /**
     * True when the grade code is "3" and its maximum payment count is reached.
     */
    public boolean isMaxGradeNoAcc(Policy policy, String currentGrade, int paymentCount) {
        Grade grade = findGrade(policy, Integer.parseInt(currentGrade));
        if (grade == null) {
            Logger2.logWarning(TAG, "isMaxGradeNoAcc, grade is null");
            return false;
        } else if ("3".equals(currentGrade) &&
                paymentCount >= grade.maxPaymentCount) {
            Logger2.logInfo(TAG, "isMaxGradeNoAcc true");
            return true;
        }
        Logger2.logInfo(TAG, "isMaxGradeNoAcc false");
        return false;
    }

    public int getTargetGrade() {
        return targetGrade;
    }

    public int getCurrentGrade() {
        return currentGrade;
    }

    public GradeCardState getCardState() {
        return cardState;
    }

    public String getLocalizedGradeName(Context context, String targetGrade) {
        // The string resource id comes from whichever RewardGrade variant the feature flag
        // selects.
        String gradeName = context.getString(RewardGrade.fromFeatureFlag().getGradeNameRes(targetGrade));
        return gradeName;
    }

    public String getPurchaseMessagePlural(Context context, int remainingPaymentCount) {
        // No format arguments are passed, so the count only picks the plural form; any placeholder
        // in the text stays unfilled.
        String purchaseMsg = context.getResources().getQuantityString(R.plurals.global_rewards_grade_purchase_msg_plurals, remainingPaymentCount);

        return purchaseMsg;
    }

    public GradeInfo getCurrentGradeInfo() {
        return currentGradeInfo;
    }

    public GradeInfo getTargetGradeInfo() {
        return targetGradeInfo;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void requestListingPolicies() {
        // The second argument selects the IN-country policy variant.
        RewardsApi2.getInstance().listingPolicies2(new RewardsApi2.MainThreadListener() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo pageInfo) {
                GlobalRewardsNGradeCardView view = viewRef.get();
                // Skips binding when the view is collected or detached, because the response can
                // arrive after the screen has gone.
                if (view == null || !view.isAttachedToWindow()) {
                    return;
                }
                Logger2.logInfo(TAG, "onSuccess api: " + request.name());
                ListingPoliciesResponse listingPoliciesResponse = (ListingPoliciesResponse) pageInfo.getPayload();
                try {
                    if (view.policyView != null) {
                        view.bindPolicy(view.policyView, listingPoliciesResponse.policy);
                    }
                } catch (NullPointerException npe) {
                    Logger2.logDebug(TAG, "listingPolicies " + npe);
                }
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo pageInfo) {
                Logger2.logInfo(TAG, "onFail api: " + request.name() + " codeString: "
                        + pageInfo.getTitle() + " devMessage: " + pageInfo.getUrl());
            }
        }, isIndiaPolicy());
    }

    public boolean isIndiaPolicy() {
        // Both the feature flag and the device country check must pass.
        return FeatureFlags.isEnabled("FEATURE_GLOBAL_REWARDS_INDIA_POLICY") &&
                CountryISOSelector.isCountry(CountryISOSelector.Country.IN);
    }

    public boolean isNormalState() {
        return GradeCardState.NORMAL.equals(cardState);
    }

    public void refresh() {
        // Rereads the cached grade info and policy. Because lastGradeInfo already holds the
        // previous data, an unchanged refresh yields NORMAL, or NORMAL_MAX_NO_ACC at the top
        // grade.
        setData(GlobalRewardsUtil.getCacheGradeInfo(RewardsPrefs.getInstance(com.samsung.android.samsungpay.gear.meditator.MediatorHolder.getContext()).getGradeInfo()),GlobalRewardsUtil.getCachePolicy());
    }

    /**
     * Lets the view override the state, for example after an animation ends.
     */
    public void setCardState(GradeCardState cardState) {
        this.cardState = cardState;
    }
}
