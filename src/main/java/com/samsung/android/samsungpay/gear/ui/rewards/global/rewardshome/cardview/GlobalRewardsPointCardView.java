/*
 * Shows the user's point balance: attaching and each resume call refresh, which sends one user
 * information request for the point info field and writes the balance from the main-thread answer
 * into a single text view. The loading flag is shared between refresh and both callbacks.
 */
package com.samsung.android.samsungpay.gear.ui.rewards.global.rewardshome.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.rewards.global.model.RetrievingUserInformationResponse;

import java.util.Locale;

import unnamed.PageInfo;
import unnamed.RewardsApi2;
import unnamed.WpLogger;

/**
 * The point card of the rewards home page: the user's point balance, asked from the rewards server
 * on each refresh. An answer that arrives while the card is detached is dropped.
 */
public class GlobalRewardsPointCardView extends AbstractGlobalRewardsCardView {
    private static final String TAG = "GlobalRewardsPointCardView";

    public TextView pointBalanceText;
    /**
     * True from sending a request until either callback runs; while set, refresh returns at once,
     * so an attach and a resume close together send only one request.
     */
    private boolean loading;

    public GlobalRewardsPointCardView(Context context) {
        super(context);
        initViews(context);
    }

    public GlobalRewardsPointCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GlobalRewardsPointCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        pointBalanceText = new TextView(context);
        addView(pointBalanceText);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    public void onResume() {
        refresh();
    }

    @Override
    public void onPause() {
    }

    /**
     * Asks for the point balance, unless a request is running.
     */
    @Override
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        RewardsApi2.getInstance().retrievingUserInformation2(getContext(), new RewardsApi2.MainThreadListener() {
            @Override
            public void handleSuccess(RewardsApi2.Request request, PageInfo pageInfo) {
                // Cleared before the attach check, so a card that was detached can ask again once
                // it is reattached.
                loading = false;
                if (!isAttachedToWindow()) {
                    return;
                }
                RetrievingUserInformationResponse payload = (RetrievingUserInformationResponse) pageInfo.getPayload();
                // A null payload or point info keeps the balance text as it was.
                if (payload != null && payload.pointInfo != null) {
                    // Grouped by the default locale, e.g. 12345 shows as 12,345 in US English.
                    pointBalanceText.setText(String.format(Locale.getDefault(), "%,d", payload.pointInfo.pointBalance));
                }
            }

            @Override
            public void handleFailure(RewardsApi2.Request request, PageInfo pageInfo) {
                // A failure leaves the shown balance unchanged; the next refresh asks again.
                loading = false;
                WpLogger.logInfo(TAG, "point request failed: " + pageInfo.getTitle());
            }
        }, RewardsApi2.UserInfoField.POINT_INFO);
    }
}
