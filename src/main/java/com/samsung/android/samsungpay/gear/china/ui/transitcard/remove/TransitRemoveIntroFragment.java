/*
 * Drives the first removal screen: it shows the card's name, balance and account id and offers a
 * backup option and a refund option, each shown only when the model allows it. Next checks the
 * data and Bluetooth connections, and if the card's AID is in the auto-select list it first asks
 * to turn auto selection off, then calls submitOrder from the observed result. submitOrder records
 * a TransitOrder in the view model and continues to the notice dialog and processing fragment for
 * backup, or to the refund step or an external vendor app for refund. The balance is drawn from
 * the cached card, then refreshed through an observed card-info request.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.Arrays;
import java.util.List;

import unnamed.AccessTokenManager;
import unnamed.ActivityUtils;
import unnamed.AppLaunchUtils;
import unnamed.BaseTransitFragment;
import unnamed.CardPreferences;
import unnamed.ResourceUtils;
import unnamed.SDialog;
import unnamed.TransitCardUtils;
import unnamed.WpLogger;

public class TransitRemoveIntroFragment extends BaseTransitFragment implements View.OnClickListener {

    public static final String TAG = TransitRemoveIntroFragment.class.getSimpleName();

    public TextView     mBalanceView;
    public ViewGroup    mBottomContainer;
    public RadioButton  mBackupOption;
    public RadioButton  mRefundOption;
    public TextView     mNextButton;
    public View         mRootView;
    /**
     * Kept so updateView and onDestroyView can dismiss a notice dialog that is still open.
     */
    public AlertDialog  mNoticeDialog;

    /**
     * A true result continues to submitOrder; false shows the generic error with a null throwable,
     * without leaving the screen.
     */
    private void handleDeleteResult(Boolean result) {
        mActivity.showProgressDialog(false);
        if (result) {
            submitOrder();
        } else {
            mActivity.showError(null);
        }
    }

    /**
     * The progress dialog stays up until handleDeleteResult receives the LiveData value from
     * disableAutoSelection.
     */
    public final void observeDeleteResult() {
        WpLogger.logVerbose(TAG, "disableAutoSelectionBeforeDelete");
        mActivity.showProgressDialog(true);
        mViewModel.disableAutoSelection()
                .observe(this, result -> handleDeleteResult(result));
    }

    /**
     * Confirming the transfer notice moves the activity to the processing fragment.
     */
    private void onTransferConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        mActivity.showProgressFragment();
    }

    private void onAutoSelectConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        observeDeleteResult();
    }

    /**
     * A null response shows an error that stays on this screen, while FAIL passes goBack=true, so
     * dismissing the error runs onBackPressed. PROGRESS only shows the spinner. SUCCESS hides it
     * and updates the balance, but stops quietly when the template is null.
     */
    private void onBalanceResponse(BaseCardResponse response) {
        if (response == null) {
            mActivity.showProgressDialog(false);
            mActivity.showError(null);
            return;
        }
        switch (response.getStatus()) {
        case SUCCESS:
            mActivity.showProgressDialog(false);
            TransitCardTemplate template = (TransitCardTemplate) response.getData();
            if (template == null) return;
            TransitCard card = template.getTransitCard();
            if (card != null) {
                mBalanceView.setText(TransitCardUtils.formatBalance(card.getBalance(),true));
            }
            break;
        case FAIL:
            mActivity.showProgressDialog(false);
            mActivity.showErrorDialog(response.getThrowable(), true);
            break;
        case PROGRESS:
            mActivity.showProgressDialog(true);
            break;
        }
    }

    /**
     * Old content is removed first so repeated updateView calls do not stack bottom views; the
     * next button is wired from the new view before it is added.
     */
    public final void setBottomView(View view) {
        if (mBottomContainer != null) {
            mBottomContainer.removeAllViews();
        }

        mNextButton = view.findViewById(R.id.transit_next_button);
        mNextButton.setOnClickListener(this);
        setNextButtonEnabled();

        mBottomContainer = mRootView.findViewById(R.id.transit_remove_intro_bottom_container);
        mBottomContainer.addView(view);
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The next button is always enabled; which option is chosen is only checked when submitOrder
     * runs.
     */
    public final void setNextButtonEnabled() {
        mNextButton.setClickable(true);
        mNextButton.setEnabled(true);
        mNextButton.setActivated(true);
    }

    /**
     * Backup is shown only for an active card instance, and refund only when a refund is
     * available. Refund starts checked only when it is available and backup is not active;
     * otherwise backup starts checked.
     */
    public final void setupOptions() {
        mBackupOption = mRootView.findViewById(R.id.transit_remove_option_backup);
        mBackupOption.setOnClickListener(this);
        mBackupOption.setVisibility(mViewModel.isCardInstanceActive() ? View.VISIBLE : View.GONE);
        mBackupOption.setChecked(mViewModel.isCardInstanceActive() || !mViewModel.isRefundAvailable());

        TextView optionTitle = mRootView.findViewById(R.id.transit_remove_option_backup_title);
        optionTitle.setVisibility(mViewModel.isCardInstanceActive() ? View.VISIBLE : View.GONE);
        optionTitle.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_title_color));
        optionTitle.setText(R.string.transit_card_backup_and_remove_title);

        TextView optionDesc = mRootView.findViewById(R.id.transit_remove_option_backup_desc);
        optionDesc.setVisibility(mViewModel.isCardInstanceActive() ? View.VISIBLE : View.GONE);
        optionDesc.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_desc_color));
        optionDesc.setText(R.string.transit_card_backup_and_remove_desc);

        mRefundOption = mRootView.findViewById(R.id.transit_remove_option_refund);
        mRefundOption.setOnClickListener(this);
        mRefundOption.setVisibility(mViewModel.isRefundAvailable() ? View.VISIBLE : View.GONE);
        mRefundOption.setChecked(mViewModel.isRefundAvailable() && !mViewModel.isCardInstanceActive());

        optionTitle = mRootView.findViewById(R.id.transit_remove_option_refund_title);
        optionTitle.setVisibility(mViewModel.isRefundAvailable() ? View.VISIBLE : View.GONE);
        optionTitle.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_title_color));
        optionTitle.setText(R.string.transit_card_remove_and_refund_title);

        optionDesc = mRootView.findViewById(R.id.transit_remove_option_refund_desc);
        optionDesc.setVisibility(mViewModel.isRefundAvailable() ? View.VISIBLE : View.GONE);
        optionDesc.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_desc_color));
        optionDesc.setText(R.string.transit_card_remove_and_refund_for_alipay);

        // optionDesc now refers to the refund description, so for these two TSM types the refund
        // text points to the vendor app instead.
        if (mViewModel.isTsm438() || mViewModel.isTsm906()) {
            optionDesc.setText(R.string.transit_card_remove_and_refund_by_vendor_app);
        }
    }

    /**
     * The order type comes from whichever option is checked, and if neither is checked it stays
     * unset. Example: with an active instance and a refund available, both options show and backup
     * starts checked, so the order is ORDER_TYPE_SHIFT_OUT.
     */
    public final void submitOrder() {
        TransitOrder order = new TransitOrder();
        if (mBackupOption.isChecked()) {
            order.setOrderType(ETransitOrderType.ORDER_TYPE_SHIFT_OUT);
        } else if (mRefundOption.isChecked()) {
            order.setOrderType(ETransitOrderType.ORDER_TYPE_DELETE_CARD);
        }
        order.setOrderStatus(ETransitOrderStatus.ORDER_STATUS_INITIALIZED);
        mViewModel.setTransitOrder2(order);
        // A true result from checkUnfinishedOrder for the same type ends the flow here, before the
        // notice dialog or refund step.
        if (mBackupOption.isChecked()) {
            boolean flag = TransitCardUtils.checkUnfinishedOrder(mActivity, mViewModel.getTransitAid(),
                    ETransitOrderType.ORDER_TYPE_SHIFT_OUT);
            if (flag) return;
            showNoticeDialog();
        } else if (mRefundOption.isChecked()) {
            boolean flag = TransitCardUtils.checkUnfinishedOrder(mActivity, mViewModel.getTransitAid(),
                    ETransitOrderType.ORDER_TYPE_DELETE_CARD);
            if (flag) return;
            // Other TSM types go to the in-app refund step; these two hand the refund to the
            // vendor's own app, chosen by TSM type.
            if (!mViewModel.isTsm438() && !mViewModel.isTsm906()) {
                mActivity.showStep(TransitRemoveActivity.TransitRemoveStep.TRANSIT_REMOVE_REFUND);
            } else {
                String pkgName = "";
                if (mViewModel.isTsm906()) {
                    pkgName = "com.lingnanpass";
                } else if (mViewModel.isTsm438()) {
                    pkgName = "com.jiuyu.sptcc.cordova";
                }
                PackageManager manager = MediatorHolder.getApplication().getPackageManager();
                Intent  launch  = manager.getLaunchIntentForPackage(pkgName);
                // With no launch intent the package is treated as not installed and a notice is
                // shown instead.
                if (launch != null) {
                    startActivity(launch);
                } else {
                    AppLaunchUtils.showNotInstalled(mActivity, pkgName);
                }
            }
        }
    }

    /**
     * The theme follows night mode; the dialog is not cancelable, so only OK (go to processing) or
     * Cancel closes it.
     */
    public final void showNoticeDialog() {
        WpLogger.logVerbose(TAG, "showNoticeDialog");
        AlertDialog.Builder builder;
        if (ActivityUtils.isNightMode()) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }
        builder.setMessage(R.string.transit_card_transfer_before_remove_card)
                .setPositiveButton(R.string.ok, (dialog, which) -> onTransferConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissNoticeDialog(dialog, which));
        mNoticeDialog = builder.create();
        mNoticeDialog.setCancelable(false);
        mNoticeDialog.setCanceledOnTouchOutside(false);
        mNoticeDialog.show();
    }

    /**
     * With no card the layout is left unfilled. An open notice dialog is dismissed because a
     * configuration change runs this method again on the same view.
     */
    public void updateView() {
        TransitCard card = mViewModel.getTransitCard();
        if (card == null) {
            WpLogger.logDebug(TAG, "updateView, card is null");
            return;
        }
        WpLogger.logVerbose(TAG, "updateView");
        if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
            mNoticeDialog.dismiss();
        }
        mRootView.findViewById(R.id.transit_remove_intro_view).setBackground(ResourceUtils.getDrawable(mActivity, R.color.winset_theme_background_color));
        mRootView.findViewById(R.id.transit_remove_intro_container).setBackground(ResourceUtils.getDrawable(mActivity, R.drawable.default_round_corner_bg));
        
        TextView cardName = mRootView.findViewById(R.id.transit_remove_intro_card_name);
        cardName.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_title_color));
        cardName.setText(card.getCardName());

        TextView cardBalanceTitle = mRootView.findViewById(R.id.transit_remove_intro_card_balance_title);
        cardBalanceTitle.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_desc_color));

        TextView accountTitle = mRootView.findViewById(R.id.transit_remove_intro_samsung_account_title);
        accountTitle.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_title_color));

        TextView account = mRootView.findViewById(R.id.transit_remove_intro_samsung_account);
        account.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_value_color));
        account.setText(AccessTokenManager.getInstance().getAccountId());
        setupOptions();
        setBottomView(mActivity.getLayoutInflater().inflate(R.layout.transit_card_next_bottom_view, null));
        mBalanceView = mRootView.findViewById(R.id.transit_remove_intro_card_balance);
        mBalanceView.setTextColor(ResourceUtils.getColor(mActivity, R.color.transit_card_default_value_color));
        mBalanceView.setText(TransitCardUtils.formatBalance(card.getBalance(),true));
        // The request is observed with the activity as lifecycle owner, so onBalanceResponse keeps
        // receiving updates while the activity lives, not just this fragment's view.
        mViewModel.startGetCardInfo(2052).observe(mActivity, response -> onBalanceResponse(response));
    }

    /**
     * The two radio buttons are kept mutually exclusive by hand: selecting one clears the other.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.transit_remove_option_backup == id) {
            mBackupOption.setChecked(true);
            mRefundOption.setChecked(false);
        } else if (R.id.transit_remove_option_refund == id) {
            mBackupOption.setChecked(false);
            mRefundOption.setChecked(true);
        } else if (R.id.transit_next_button == id) {
            // The Bluetooth check runs only when the data check passes, since || stops at the
            // first failure.
            if (!ActivityUtils.checkDataConnectionWithPopup(mActivity)
                    || !ActivityUtils.checkBTConnectionWithPopup(mActivity)) {
                WpLogger.logDebug(TAG, "no network or BT connection with popup");
                return;
            }
            // The preference holds AIDs joined by commas; for "A,B" and a card AID of B, the
            // disable-auto-select dialog is shown before any order is made.
            List<String> list = Arrays.asList(CardPreferences.getTransitCardAutoSelectList().split(","));
            if (list.contains(mViewModel.getTransitCard().getAid())) {
                SDialog dialog = new SDialog(mActivity, R.style.Dialog);
                DialogInterface.OnClickListener listener = (dialogInterface, i) -> onAutoSelectConfirmed(dialogInterface, i);
                ActivityUtils.showAlertDialog(mActivity, dialog, -1, R.string.card_delete_disable_auto_select,
                        R.string.ok, R.string.cancel, listener,
                        (dialogInterface, i) -> dismissDialog(dialogInterface, i));
            } else {
                submitOrder();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        WpLogger.logVerbose(TAG, "onCreateView");
        finishIfAlive();
        mRootView = inflater.inflate(R.layout.transit_card_fragment_remove_intro, container, false);
        // updateView reads mRootView, so it must be called after the layout is inflated.
        updateView();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        WpLogger.logVerbose(TAG, "onDestroyView");
        // The notice dialog is dismissed only while the activity is still alive.
        if (!ActivityUtils.isActivityDestroyed(mActivity)) {
            if (mNoticeDialog != null && mNoticeDialog.isShowing()) {
                mNoticeDialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    /**
     * Static helper used by the Cancel button of the auto-select dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Static helper used by the Cancel button of the transfer notice dialog.
     */
    public static void dismissNoticeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
