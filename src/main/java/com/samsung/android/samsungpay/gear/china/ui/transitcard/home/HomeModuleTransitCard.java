/*
 * Home-screen tile for transit cards. Every constructor calls initView, which labels the no-card
 * prompt and creates the view model. updateView asks the view model for the card list and observes
 * the result on the host activity; handleCardResponse then shows the card summary, shows the
 * add-card prompt, or hides the tile. onClick checks which indicator is visible to choose between
 * the add flow and the detail screen, so a click acts on whatever state the last response left.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.ui.HomeModuleCardBase;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivity;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.ActivityUtils;
import unnamed.CardIndicatorHolder;
import unnamed.DeviceSupportUtils;
import unnamed.HomeTransitCardViewModel;
import unnamed.ProgressDialog2;
import unnamed.TransitCardPreferences;
import unnamed.WpLogger;

public class HomeModuleTransitCard extends HomeModuleCardBase {
    public static final String TAG = HomeModuleTransitCard.class.getSimpleName();

    /**
     * Created on the first update that reaches the load step and reused after that; it is
     * dismissed before each new load.
     */
    public ProgressDialog2 progressDialog;

    public HomeTransitCardViewModel viewModel;

    public HomeModuleTransitCard(Context context) {
        super(context, null);
        initView();
    }

    public HomeModuleTransitCard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public HomeModuleTransitCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The view model is built from the base class's context field, so viewModel is non-null once
     * any constructor returns.
     */
    public final void initView() {
        findViewById(R.id.card_indicator_no_card_image).setContentDescription(getResources().getString(R.string.transit_card_add_card_title)
                + ", " + getResources().getString(R.string.accessibility_button));
        ((TextView) findViewById(R.id.card_indicator_no_card_tv)).setText(R.string.transit_card_add_card_title);
        viewModel = new HomeTransitCardViewModel(context);
    }

    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        // The tile falls back to the add-card prompt when there is no view model or the host
        // activity is gone, because observing needs a live lifecycle owner.
        if (viewModel == null || ActivityUtils.isActivityDestroyed(hostActivity)) {
            showEmptyView();
        } else {
            Activity activity = MediatorHolder.getActivity();
            // Don't update the view while an add or info screen is open.
            if (!(activity instanceof TransitAddActivity || activity instanceof TransitInfoActivity)) {
                // While this preference flag is set the load is skipped and the tile keeps its
                // current content. TransitAddActivity clears the flag on create, resume and
                // destroy.
                if (TransitCardPreferences.getInstance().isAddCardFromGear()) {
                    WpLogger.logDebug(TAG, "updateView, add card from gear");
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    } else {
                        progressDialog = new ProgressDialog2(hostActivity, R.style.Common_ProgressDialog);
                    }
                    // The result is observed with the host activity as lifecycle owner, so
                    // callbacks stop once that activity is destroyed.
                    viewModel.loadCardList().observe(hostActivity, response ->
                            handleCardResponse(response));
                }
            }
        }
    }

    /**
     * SUCCESS and FAIL are handled the same way. The dialog is hidden and the tile is rebuilt from
     * the view model's current list, so a failed load still shows whatever list the model holds.
     * For example, an accepted count of 2 shows the summary, an accepted 0 shows the add prompt,
     * and any count that isTransitCardAvailable rejects hides the whole tile. PROGRESS only shows
     * the dialog.
     */
    private void handleCardResponse(BaseCardResponse response) {
        switch (response.getStatus()) {
            case SUCCESS:
            case FAIL:
                ActivityUtils.showProgressDialog(progressDialog, false);
                int count = viewModel.getCardList().size();
                if (DeviceSupportUtils.isTransitCardAvailable(count)) {
                    if (count > 0) {
                        setCardView(count);
                    } else {
                        showEmptyView();
                    }
                } else {
                    setVisibility(GONE);
                }
                break;
            case PROGRESS:
                ActivityUtils.showProgressDialog(progressDialog, true);
                break;
            default:
                break;
        }
    }

    private void setCardView(int count) {
        WpLogger.logVerbose(TAG, "setCardView");
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        noCardIndicator.setVisibility(GONE);
        cardIndicator.setVisibility(VISIBLE);
        titleView.setText(R.string.transit_card_title);
        // getQuantityString picks the plural form for count under the locale's plural rules (for
        // example 1 and 3 may differ), and String.format then inserts the number.
        String format = context.getResources().getQuantityString(R.plurals.transit_card_add_card_quantity, count);
        String desc = String.format(format, count);
        descriptionView.setText(desc);
        // This relies on getSelectedIndex being below the list size; count > 0 here, so the list
        // is not empty.
        BaseCardInfo card = viewModel.getCardList().get(viewModel.getSelectedIndex());
        CardIndicatorHolder.loadCardImage(presenter, card);
        CardIndicatorHolder.updateStatus(presenter, card, false);
    }

    public final void showEmptyView() {
        WpLogger.logVerbose(TAG, "setEmptyView");
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        noCardIndicator.setVisibility(VISIBLE);
        cardIndicator.setVisibility(GONE);
        titleView.setText(R.string.transit_card_add_card_title);
        descriptionView.setText(R.string.transit_card_add_card_desc);
    }

    @Override
    public void onClick(View view) {
        WpLogger.logVerbose(TAG, "onClick");
        // If the connection check returns false, the click is dropped before the view model is
        // told about it.
        if (!ActivityUtils.checkBTConnectionWithPopup(hostActivity)) {
            return;
        }
        viewModel.onCardClick();
        Bundle extra = new Bundle();
        // The visible indicator decides the target. The add prompt opens TransitAddActivity with
        // ADD_TRANSIT_CARD_FLAG true, which that activity's onResume copies into the model's edit
        // flag. The summary opens the detail screen with the query-detail action. If neither
        // indicator is visible, nothing is launched.
        if (noCardIndicator != null && noCardIndicator.getVisibility() == VISIBLE) {
            extra.putBoolean("ADD_TRANSIT_CARD_FLAG", true);
            launchActivity(TransitAddActivity.class, extra);
        } else if (cardIndicator != null && cardIndicator.getVisibility() == VISIBLE) {
            extra.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY_DETAIL.getValue());
            launchActivity(TransitInfoActivity.class, extra);
        }
    }
}
