package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One card of the rewards home page (points, grade, history), inflated from its own layout and
 * placed by RewardsCardsLayout. The page passes its resume and pause on to every card and asks a
 * card to reload its content with refresh.
 */
public abstract class AbstractGlobalRewardsCardView extends LinearLayout {
    public AbstractGlobalRewardsCardView(Context context) {
        super(context);
    }

    public AbstractGlobalRewardsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractGlobalRewardsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract void refresh();
}
