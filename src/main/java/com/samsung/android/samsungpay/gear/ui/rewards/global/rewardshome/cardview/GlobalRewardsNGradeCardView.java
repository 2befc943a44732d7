package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.rewards.global.model.Grade;
import com.samsung.android.samsungpay.gear.rewards.global.model.GradeInfo;
import com.samsung.android.samsungpay.gear.rewards.global.model.Policy;

import java.util.Locale;

import unnamed.RewardGrade;
import unnamed.WpLogger;

/**
 * The grade card of the rewards home page: the user's grade (image, name, level bar), the payment
 * count of this month against the grade's range, what is needed for the next grade, the days left
 * in the month and the accumulation policy. GradeCardPresenter decides what to show; a placeholder
 * is shown until it has grade info. When the grade changed since the last visit, the card first
 * shows the previous grade and then animates to the current one.
 */
public class GlobalRewardsNGradeCardView extends AbstractGlobalRewardsCardView {
    private static final String TAG = "GlobalRewardsNGradeCardView";
    private static final long ANIMATION_DURATION = 600L;

    /** Normal mode; the card shows a grade as it is. */
    public static final int CARD_MODE_NORMAL = 0;
    /** The card shows the previous grade and waits for the grade animation. */
    public static final int CARD_MODE_ANIMATION_READY = 1;

    public View placeholderView;
    public View contentView;
    public ImageView gradeImage;
    public TextView gradeText;
    public ProgressBar gradeLevelBar;
    public TextView gradePolicyText;
    public TextView paymentCountText;
    public TextView purchaseMessageText;
    public TextView daysLeftText;
    public TextView policyView;

    public GradeCardPresenter presenter;
    public int cardMode = CARD_MODE_NORMAL;

    public GlobalRewardsNGradeCardView(Context context) {
        super(context);
        initViews(context);
    }

    public GlobalRewardsNGradeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GlobalRewardsNGradeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        // A spinner stands in for the card until the presenter has grade info.
        placeholderView = new ProgressBar(context);
        addView(placeholderView);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setVisibility(View.GONE);
        contentView = content;

        gradeImage = new ImageView(context);
        content.addView(gradeImage);
        gradeText = new TextView(context);
        content.addView(gradeText);
        gradeLevelBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        content.addView(gradeLevelBar);
        gradePolicyText = new TextView(context);
        content.addView(gradePolicyText);
        paymentCountText = new TextView(context);
        content.addView(paymentCountText);
        purchaseMessageText = new TextView(context);
        content.addView(purchaseMessageText);
        daysLeftText = new TextView(context);
        daysLeftText.setVisibility(View.GONE);
        content.addView(daysLeftText);
        policyView = new TextView(context);
        content.addView(policyView);
        addView(contentView);

        presenter = new GradeCardPresenter(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshNGrade();
        presenter.requestListingPolicies();
    }

    @Override
    public void onResume() {
        presenter.updateDaysLeft();
    }

    @Override
    public void onPause() {
        // A running grade animation jumps to its end, so the card shows the current grade.
        gradeImage.animate().cancel();
    }

    @Override
    public void refresh() {
        refreshNGrade();
    }

    /**
     * Draws the card again from the stored grade info, unless a grade animation is running.
     */
    public void refreshNGrade() {
        if (!presenter.isNormalState() && presenter.getCardState() != null) {
            WpLogger.logInfo(TAG, "refreshNGrade skipped, state: " + presenter.getCardState());
            return;
        }
        presenter.refresh();
        presenter.updateDaysLeft();
    }

    public void showGradeCard(GradeInfo gradeInfo, Policy policy) {
        drawGrade(gradeInfo, policy);
    }

    public void showMaxGradeCard(GradeInfo gradeInfo, Policy policy) {
        drawGrade(gradeInfo, policy);
    }

    /**
     * The top grade with the month's maximum payments reached: nothing more accumulates, so no
     * purchase message is shown.
     */
    public void showMaxGradeNoAccCard(GradeInfo gradeInfo, Policy policy) {
        drawGrade(gradeInfo, policy);
        purchaseMessageText.setVisibility(View.GONE);
    }

    private void drawGrade(GradeInfo gradeInfo, Policy policy) {
        setCardMode(CARD_MODE_NORMAL);
        String gradeCode = gradeInfo.currentGradeCode;
        setGradeImage(gradeCode);
        setGradeText(gradeCode);
        setGradeLevelBar(gradeCode);
        setGradePolicy(policy, gradeCode);
        setPaymentCount(policy, gradeCode, gradeInfo.paymentCount);
    }

    /**
     * The card shows the previous grade (set by showAnimationReadyState); the grade image shrinks
     * away and comes back as the current grade.
     */
    public void startGradeAnimation(final GradeCardPresenter.GradeCardState destState) {
        WpLogger.logInfo(TAG, "startGradeAnimation : " + destState);
        presenter.setCardState(destState);
        gradeImage.animate().cancel();
        gradeImage.animate().scaleX(0f).scaleY(0f).setDuration(ANIMATION_DURATION / 2).withEndAction(() -> {
            GradeInfo current = presenter.getCurrentGradeInfo();
            Policy policy = presenter.getPolicy();
            if (current != null) {
                if (presenter.isMaxGradeNoAcc(policy, current.currentGradeCode, current.paymentCount)) {
                    showMaxGradeNoAccCard(current, policy);
                } else {
                    drawGrade(current, policy);
                }
            }
            gradeImage.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION / 2).start();
        }).start();
        presenter.resetStateAfter((int) ANIMATION_DURATION);
    }

    /**
     * In animation-ready mode the messages about the month are hidden until the current grade is
     * drawn.
     */
    public void setCardMode(int mode) {
        cardMode = mode;
        int visibility = mode == CARD_MODE_ANIMATION_READY ? View.INVISIBLE : View.VISIBLE;
        purchaseMessageText.setVisibility(visibility);
        gradeImage.setScaleX(1f);
        gradeImage.setScaleY(1f);
    }

    public void setGradeImage(String gradeCode) {
        gradeImage.setImageResource(RewardGrade.fromFeatureFlag().getRewardDetailIcon(gradeCode));
    }

    public void setGradeText(String gradeCode) {
        RewardGrade rewardGrade = RewardGrade.fromFeatureFlag();
        gradeText.setText(rewardGrade.getGradeNameRes(gradeCode));
        gradeText.setTextColor(getContext().getColor(rewardGrade.getGradeTextColor(gradeCode)));
    }

    /**
     * One step per grade; the bar is filled up to the given grade.
     */
    public void setGradeLevelBar(String gradeCode) {
        Policy policy = presenter.getPolicy();
        int gradeCount = policy != null && policy.grades != null && !policy.grades.isEmpty()
                ? policy.grades.size() : RewardGrade.isPlatinumEnabled() ? 4 : 3;
        gradeLevelBar.setMax(gradeCount);
        gradeLevelBar.setProgress(RewardGrade.fromFeatureFlag().toZeroBasedIndex(gradeCode) + 1);
    }

    /**
     * The payment range of the grade ("min - max"); hidden when the policy has no such grade.
     */
    public void setGradePolicy(Policy policy, String gradeCode) {
        Grade grade = presenter.findGrade(policy, Integer.parseInt(gradeCode));
        if (grade == null) {
            gradePolicyText.setVisibility(View.GONE);
            return;
        }
        gradePolicyText.setVisibility(View.VISIBLE);
        gradePolicyText.setText(String.format(Locale.getDefault(), "%d - %d", grade.minPaymentCount, grade.maxPaymentCount));
    }

    public void setPaymentCount(Policy policy, String gradeCode, int paymentCount) {
        paymentCountText.setText(String.format(Locale.getDefault(), "%d", paymentCount));
        int[] remaining = new int[1];
        String message = presenter.getPurchaseMessage(policy, gradeCode, paymentCount, remaining);
        if (remaining[0] > 0) {
            purchaseMessageText.setText(remaining[0] + " " + presenter.getPurchaseMessagePlural(getContext(), remaining[0]) + "\n" + message);
        } else {
            purchaseMessageText.setText(message);
        }
    }

    /**
     * The accumulation limits of the policy the server listed.
     */
    public void bindPolicy(TextView view, Policy policy) {
        if (policy == null) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(String.format(Locale.getDefault(), "%d / %d", policy.dailyMaxAccumulateCount, policy.monthlyMaxAccumulateCount));
    }
}
