/*
 * A home-screen card view that shows either an "add access card" prompt or a summary of the stored
 * access cards. updateView starts a card query on the view model and observes it on the host
 * activity. handleResponse toggles a progress dialog and, once the query ends, picks the hidden,
 * summary or empty state from the number of cards. onClick branches on which of the two indicators
 * is visible and opens the add screen or the detail screen. hostActivity, context, presenter and
 * the indicator views come from HomeModuleCardBase.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.home;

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
import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivity;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.AccessCardPreferences;
import unnamed.AccessCardViewModel3;
import unnamed.ActivityUtils;
import unnamed.CardIndicatorHolder;
import unnamed.DeviceSupportUtils;
import unnamed.ProgressDialog2;
import unnamed.WpLogger;

public class HomeModuleAccessCard extends HomeModuleCardBase {
    public static final String TAG = HomeModuleAccessCard.class.getSimpleName();
    /**
     * Created in initViews by every constructor. handleResponse and setCardView read its card list
     * and selected index after each response.
     */
    public AccessCardViewModel3 cardViewModel;
    /**
     * Created by the first updateView call that passes every early return, and reset on later
     * calls. handleResponse shows and hides it.
     */
    public ProgressDialog2 progressDialog;

    public HomeModuleAccessCard(Context context) {
        // Every constructor calls initViews after the superclass constructor, so the base class
        // must already have inflated the layout that holds the views found there.
        super(context, null);
        initViews();
    }


    public HomeModuleAccessCard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }


    public HomeModuleAccessCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // The spoken description joins the add-card title and the button label with ", ".
        findViewById(R.id.card_indicator_no_card_image).setContentDescription(getResources().getString(R.string.access_card_add_card_title) + ", "
                + getResources().getString(R.string.accessibility_button));
        TextView title = findViewById(R.id.card_indicator_no_card_tv);
        title.setText(R.string.access_card_add_card_title);
        cardViewModel = new AccessCardViewModel3(context);
    }


    private void handleResponse(BaseCardResponse response) {
        // PROGRESS only shows the dialog. SUCCESS and FAIL are handled alike: the dialog is hidden
        // and the state is chosen from the view model's current card list, not from the response
        // itself.
        switch (response.getStatus()) {
            case PROGRESS:
                ActivityUtils.showProgressDialog(progressDialog, true);
                break;
            case SUCCESS:
            case FAIL:
                ActivityUtils.showProgressDialog(progressDialog, false);
                int size = cardViewModel.getCardInfos().size();
                // When the device helper reports the module disabled for this count, the whole
                // view is hidden. Otherwise 2 cards show the summary and 0 cards show the add
                // prompt.
                if (!DeviceSupportUtils.isCardModuleEnabled(size)) {
                    setVisibility(View.GONE);
                } else if (size > 0) {
                    setCardView(size);
                } else {
                    showEmptyView();
                }
                break;
            default:
                break;
        }
    }

    private void setCardView(int cardSize) {
        WpLogger.logVerbose(TAG, "setCardView");
        // Skips the update when the host activity is missing or finishing, because these views
        // belong to that activity.
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        noCardIndicator.setVisibility(View.GONE);
        cardIndicator.setVisibility(View.VISIBLE);
        titleView.setText(R.string.access_card_title);
        // The plural resource is chosen by count and then formatted with the same count. For
        // example, cardSize 3 takes the locale's form for 3, and String.format inserts 3 into it.
        String quantity = context.getResources().getQuantityString(R.plurals.access_card_add_card_quantity, cardSize);
        String description = String.format(quantity, cardSize);
        descriptionView.setText(description);
        // The selected index must fall within the list. The only caller in this class invokes this
        // method only when size > 0.
        BaseCardInfo cardInfo = cardViewModel.getCardInfos().get(cardViewModel.getSelectedIndex());
        CardIndicatorHolder.loadCardImage(presenter, cardInfo);
        CardIndicatorHolder.updateStatus(presenter, cardInfo, false);
    }

    public final void showEmptyView() {
        WpLogger.logVerbose(TAG, "setEmptyView");
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        noCardIndicator.setVisibility(View.VISIBLE);
        cardIndicator.setVisibility(View.GONE);
        titleView.setText(R.string.access_card_add_card_title);
        descriptionView.setText(R.string.access_card_add_card_desc);
    }

    /**
     * Three early returns. A null view model or destroyed host gives the empty view. No query runs
     * while the add or detail screen is the current activity, or while a card is being added from
     * the watch.
     */
    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        if (cardViewModel == null || ActivityUtils.isActivityDestroyed(hostActivity)) {
            showEmptyView();
            return;
        }
        Activity currentActivity = MediatorHolder.getActivity();
        if (currentActivity instanceof AccessCardAddActivity || currentActivity instanceof AccessCardInfoActivity) {
            return;
        }
        AccessCardPreferences preferences = AccessCardPreferences.getInstance();
        if (preferences.isAddCardFromGear()) {
            WpLogger.logDebug(TAG, "updateView, add card from gear");
            return;
        }
        if (progressDialog != null) {
            // The existing dialog is reset instead of recreated, so the module keeps one dialog.
            progressDialog.reset();
        } else {
            progressDialog = new ProgressDialog2(hostActivity, R.style.Common_ProgressDialog);
        }
        // Observing with hostActivity as lifecycle owner ties response delivery to that activity's
        // lifecycle.
        cardViewModel.queryCards().observe(hostActivity, response ->{ handleResponse(response); });
    }


    @Override
    public void onClick(View view) {
        WpLogger.logVerbose(TAG, "onClick");
        // The helper's popup handles a missing Bluetooth connection, and nothing else happens in
        // that case.
        if (!ActivityUtils.checkBTConnectionWithPopup(hostActivity)) {
            return;
        }
        // The service is stopped before either branch runs. If neither indicator is visible,
        // nothing is launched after it.
        cardViewModel.stopAccessCardService();
        Bundle bundle = new Bundle();
        // The visible indicator decides the target. The no-card prompt opens the add flow with
        // ADD_ACCESS_CARD_FLAG, and the card summary opens details with the query-detail action
        // type.
        if (noCardIndicator != null && noCardIndicator.getVisibility() == View.VISIBLE) {
            bundle.putBoolean("ADD_ACCESS_CARD_FLAG", true);
            launchActivity(AccessCardAddActivity.class, bundle);
        } else {
            if (cardIndicator != null && cardIndicator.getVisibility() == View.VISIBLE) {
                int actionType = EActionType.ACCESS_CARD_QUERY_DETAIL.getValue();
                bundle.putInt("EXTRA_ACTION_TYPE", actionType);
                launchActivity(AccessCardInfoActivity.class, bundle);
            }
        }
    }

}
