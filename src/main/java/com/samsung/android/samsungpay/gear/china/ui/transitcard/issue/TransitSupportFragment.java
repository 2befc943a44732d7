/*
 * Lets the user pick a transit card from a list that puts transferable card templates first and
 * issuable cards after them. A tap is accepted only with both data and Bluetooth connections. It
 * may first pass through a card-count limit dialog, then either starts a shift-in through a
 * confirmation dialog or switches the activity to an issue step. All dialogs share the single
 * dialog field, and each new one dismisses the visible one before replacing it. The list is filled
 * from the model, or from a card sync when the model has neither templates nor cards.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.issue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransferCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;

import unnamed.ActivityUtils;
import unnamed.TransitCardListAdapter;
import unnamed.WpLogger;
import unnamed.TransitCardUtils;
import unnamed.ResourceUtils;
import com.bumptech.glide.RequestBuilder;

public class TransitSupportFragment extends TransitIssueBaseFragment {
    public static final String TAG = TransitSupportFragment.class.getSimpleName();

    public View rootView;
    public AlertDialog dialog;
    public TransitCardListAdapter adapter;
    public View footerView;

    /**
     * Clears the field only when the dialog is showing, so a dialog that was already dismissed
     * stays referenced until the next dialog replaces it.
     */
    public void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Enabled, clickable and activated always change together, so the button looks and behaves the
     * same way.
     */
    public final void setViewEnabled(TextView button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setClickable(enabled);
            button.setActivated(enabled);
        }
    }

    /**
     * Modal alert naming the selected template's transfer card; it cannot be dismissed by back or
     * outside touch, only by its OK button.
     */
    public final void showNotSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, ActivityUtils.isNightMode() ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        TransitCard card = this.model.getSelectedTemplate().getTransferCard();
        builder.setTitle(this.activity.getResources().getString(R.string.transit_card_not_support_dialog_title))
                .setMessage(this.activity.getResources().getString(R.string.transit_card_not_support_dialog_desc, card.getCardName()))
                .setPositiveButton(this.activity.getResources().getString(R.string.ok), TransitSupportFragment::onNotSupportOkClick);
        if ((this.dialog != null) && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = builder.create();
        // 1 = Window.FEATURE_NO_TITLE
        this.dialog.requestWindowFeature(1);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    /**
     * Builds the shift-in confirmation from the selected template's transfer card; with no card it
     * only logs and shows nothing.
     */
    public final void showTransferCardDialog() {
        TransferCard transferCard = this.model.getSelectedTemplate().getTransferCard();
        if (transferCard == null) {
            WpLogger.logDebug(TAG, "showTransferCardDialog, transferCard is null");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.TransitDialogStyle);
            View contentView = this.activity.getLayoutInflater()
                    .inflate(R.layout.transit_card_download_dialog, null);

            ((TextView) contentView.findViewById(R.id.transit_card_download_name))
                    .setText(transferCard.getCardName());

            ((TextView) contentView.findViewById(R.id.transit_card_download_balance))
                    .setText(TransitCardUtils.formatBalance(transferCard.getBalance(), true));

            ImageView cardImage = contentView.findViewById(R.id.transit_card_download_image);
            ((RequestBuilder) com.bumptech.glide.Glide.with(this.activity)
                    .load(transferCard.getImageUrl())
                    .placeholder(R.drawable.default_card_cn))
                    .into(cardImage);

            TextView modelTv = contentView.findViewById(R.id.transit_card_download_model);
            // An empty transfer model hides the row entirely rather than leaving a blank line.
            modelTv.setVisibility(TextUtils.isEmpty(transferCard.getTransferModel()) ? View.GONE : View.VISIBLE);
            modelTv.setText(transferCard.getTransferModel());

            TextView cancelBtn = contentView.findViewById(R.id.transit_card_download_cancel_btn);

            TextView downloadBtn = contentView.findViewById(R.id.transit_card_download_btn);

            if ((this.dialog != null) && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            this.dialog = builder.create();
            this.dialog.setView(contentView);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();

            // Buttons are enabled and wired only after show(), and each click handler disables its
            // own button first so a repeated tap is ignored.
            setViewEnabled(cancelBtn, true);
            cancelBtn.setOnClickListener(v -> onCancelClick(cancelBtn, v));
            setViewEnabled(downloadBtn, true);
            downloadBtn.setOnClickListener(v -> onDownloadClick(downloadBtn, v));
        }
    }

    /**
     * Both paths take the raw list position; only issueCard converts it.
     */
    public final void selectCard(int index, boolean isTransferable) {
        if (isTransferable) {
            shiftInCard(index);
        } else {
            issueCard(index);
        }
    }

    /**
     * Issuable cards follow the transferable templates in the list, so the template count is
     * subtracted; e.g. with 2 transferable templates, position 3 selects issuable entry 1. When
     * checkTransitOrder returns true this method stops; otherwise a matching selected card goes to
     * the city step and any other card to the purchase step.
     */
    public final void issueCard(int index) {
        int templateSize = this.model.getTransferableTemplates().size();
        this.model.selectTemplate(index - templateSize, false);
        if (!TransitCardUtils.checkTransitOrder(this.activity, this.model.getTransitAid(), ETransitOrderType.ORDER_TYPE_ISSUE_AND_TOPUP)) {
            TransitAddActivity.TransitAddStep nextStep = this.model.matchesSelectedCard() ? TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_CITY : TransitAddActivity.TransitAddStep.TRANSIT_ISSUE_PURCHASE;
            this.activity.switchFragment(nextStep);
        }
    }

    /**
     * Transferable templates occupy the first positions, so the index is used unchanged. When
     * checkTransitOrder returns true nothing else happens; otherwise a supported instance id gets
     * the transfer dialog and any other id the not-supported dialog.
     */
    public final void shiftInCard(int index) {
        this.model.selectTemplate(index, true);
        if (!TransitCardUtils.checkTransitOrder(this.activity, this.model.getTransitAid(), ETransitOrderType.ORDER_TYPE_SHIFT_IN)) {
            if (TransitCardUtils.isSupportedCard(this.model.getSelectedTemplate().getInstanceId())) {
                showTransferCardDialog();
            } else {
                showNotSupportDialog();
            }
        }
    }

    /**
     * Safe to call again: it dismisses any dialog, invalidates the previous adapter and replaces
     * it, and swaps the footer instead of adding a second one.
     */
    public void updateView() {
        WpLogger.logVerbose(TAG, "updateView");
        this.rootView.findViewById(R.id.transit_support_view).setBackground(ResourceUtils.getColorDrawable(this.activity, R.color.winset_theme_background_color));
        this.dismissDialog();
        if (this.adapter != null) {
            this.adapter.notifyDataSetInvalidated();
        }

        this.adapter = new TransitCardListAdapter(this.activity, (position) -> {
            WpLogger.logVerbose(TAG, "onItemClick: " + position);
            if (ActivityUtils.checkDataConnectionWithPopup(this.activity) && ActivityUtils.checkBTConnectionWithPopup(this.activity)) {
                int totalSize = model.getCardCount();
                // The boundary between the two sections is the transferable template count; e.g.
                // with 3 templates, positions 0 to 2 are shift-ins and 3 onward are issues.
                boolean isTransferable = position < model.getTransferableTemplates().size();
                // A true result means a limit dialog now owns the decision, so the card is
                // selected only when no dialog was shown.
                if (!showMaxCountDialog(totalSize, position, isTransferable)) {
                    selectCard(position, isTransferable);
                }
            } else {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
            }
        });
        LinearLayout cardListLayout = this.rootView.findViewById(R.id.card_list_layout);
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) cardListLayout.getLayoutParams();
        int horizontalMargin = this.getResources().getDimensionPixelSize(R.dimen.spay_activity_focus_block_horizontal_margin);
        mp.setMarginStart(horizontalMargin);
        mp.setMarginEnd(horizontalMargin);
        cardListLayout.setLayoutParams(mp);

        ListView listView = rootView.findViewById(R.id.transit_card_list);
        listView.setAdapter(this.adapter);
        // ListView keeps every added footer, so the old one must be removed before a fresh one is
        // inflated and added.
        if (this.footerView != null) {
            listView.removeFooterView(this.footerView);
        }
        this.footerView = this.activity
                .getLayoutInflater()
                .inflate(R.layout.transit_card_support_footer_view, null);
        // The footer is added as not selectable, so taps on it are not delivered as item clicks.
        listView.addFooterView(this.footerView, null, false);

        // An empty model triggers a sync whose updates arrive in handleResponse, bound to the
        // activity's lifecycle; otherwise the cached lists are shown at once.
        if (this.model.getTransferableTemplates().size() == 0 && this.model.getCards().size() == 0) {
            this.activity.showProgressDialog(true);
            this.model.startSyncCards().observe(this.activity, response -> handleResponse(response));
        } else {
            this.adapter.setItems(this.model.getTransferableTemplates(), this.model.getCards());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        refreshTitle();
        this.rootView = inflater.inflate(R.layout.transit_card_fragment_support, container, false);
        this.updateView();
        return this.rootView;
    }

    /**
     * Returns true whenever it shows a dialog. With a maximum of 5: a count of 5 shows an OK-only
     * limit dialog that blocks selection; a count of 4 shows a warning whose OK selects the card
     * and whose Cancel only dismisses; any other count returns false and the caller selects
     * directly.
     */
    public final boolean showMaxCountDialog(int totalSize, int index, boolean isTransferable) {
        int maxSize = TransitCardUtils.getMaxCardCount();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, ActivityUtils.isNightMode() ? android.R.style.Theme_DeviceDefault_Dialog_Alert : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        if (maxSize == totalSize) {
            builder.setTitle(this.activity.getResources().getString(R.string.transit_card_reach_max_count_title))
                    .setMessage(this.activity.getResources().getString(R.string.transit_card_reach_max_count_message, maxSize))
                    .setPositiveButton(this.activity.getResources().getString(R.string.ok), TransitSupportFragment::onOkClick);
        } else {
            if (maxSize - 1 != totalSize) {
                return false;
            }

            builder.setMessage(this.activity.getResources().getString(R.string.transit_card_will_reach_max_count_message))
                    .setPositiveButton(this.activity.getResources().getString(R.string.ok), (dialog, which) -> onMaxCountConfirm(index, isTransferable, dialog, which))
                    .setNegativeButton(this.activity.getResources().getString(R.string.cancel), TransitSupportFragment::onCancelDialogClick);
        }
        if ((this.dialog != null) && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = builder.create();
        // 1 = Window.FEATURE_NO_TITLE
        this.dialog.requestWindowFeature(1);
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
        return true;
    }

    /**
     * A null response is treated like a failure with no cause. SUCCESS and FAIL hide the progress
     * dialog. PROGRESS leaves it visible and shows only the cards synced so far, with no
     * transferable templates.
     */
    private void handleResponse(BaseCardResponse response) {
        if (response == null) {
            this.activity.showProgressDialog(false);
            this.activity.onError(null);
        } else {
            switch (response.getStatus()) {
                case SUCCESS:
                    this.activity.showProgressDialog(false);
                    this.adapter.setItems(this.model.getTransferableTemplates(), this.model.getCards());
                    break;
                case FAIL:
                    this.activity.showProgressDialog(false);
                    this.activity.onError(response.getThrowable());
                    break;
                case PROGRESS:
                    this.adapter.setItems(null, this.model.getCards());
                    break;
                default:
                    WpLogger.logVerbose(TAG, "invalid response status: " + response.getStatus().name());
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        WpLogger.logVerbose(TAG, "onDestroyView");
        // The adapter is invalidated only while the activity is still alive.
        if (!ActivityUtils.isActivityDestroyed(this.activity) && this.adapter != null) {
            this.adapter.notifyDataSetInvalidated();
        }
        super.onDestroyView();
    }

    public static void onOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reached only from the OK button of the one-below-the-limit warning, so the selection runs
     * without checking the count again.
     */
    private void onMaxCountConfirm(int index, boolean isTransferable, DialogInterface dialog, int which) {
        this.selectCard(index, isTransferable);
    }

    public static void onCancelDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onNotSupportOkClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onCancelClick(TextView cancelButton, View view) {
        setViewEnabled(cancelButton, false);
        this.dialog.dismiss();
    }

    /**
     * Records an initialized shift-in order on the model before applying the transfer card, then
     * returns the activity to its first fragment and closes the dialog.
     */
    private void onDownloadClick(TextView downloadButton, View view) {
        setViewEnabled(downloadButton, false);
        TransitOrder transitOrder = new TransitOrder();
        transitOrder.setOrderType(ETransitOrderType.ORDER_TYPE_SHIFT_IN);
        transitOrder.setOrderStatus(ETransitOrderStatus.ORDER_STATUS_INITIALIZED);
        this.model.attachOrder(transitOrder);
        this.model.applyTransferCard();
        this.activity.showFirstFragment();
        this.dialog.dismiss();
    }
}
