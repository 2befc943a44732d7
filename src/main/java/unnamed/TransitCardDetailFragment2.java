/*
 * Shows one transit card's details: name and number, balance, trade records, a default-card
 * switch, and recharge, refresh, real-name auth, auto-selection and help entries. onCreateView
 * inflates the layout and calls updateView. updateView looks up and wires the views, then fills
 * card data from transitService through updateCardDetailInfo and updateBalanceAndRecords. Clicks
 * go through onClick, which refuses every action while the service is running. Network actions
 * show a progress dialog and finish in private result handlers, observed against this fragment's
 * lifecycle. The cue animation and refresh rotation are started and stopped from lifecycle
 * callbacks and from the switcher state.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitTradeRecord;
import com.samsung.android.samsungpay.gear.common.ui.widget.CardListDetailSwitcher;
import com.samsung.android.samsungpay.gear.common.ui.widget.SListView;

import java.util.List;

/**
 * activity and transitService are inherited. This class handles its own view clicks and the
 * switcher's transition and tap callbacks.
 */
public class TransitCardDetailFragment2 extends BaseTransitInfoFragment implements View.OnClickListener, CardListDetailSwitcher.ScrollViewListener {
    public final String TAG = TransitCardDetailFragment2.class.getSimpleName();

    public View rootView;
    public CardListDetailSwitcher cardListSwitcher;
    /**
     * Created on the first startCue call and reused afterwards.
     */
    public FrameAnimation cueHelper;
    public SwitchCompat defaultSwitch;
    public ImageView refreshButton;
    public TextView rechargeButton;
    public SListView recordListView;
    public TextView balanceText;
    public TransitTradeRecordAdapter recordAdapter;
    /**
     * Kept so an open confirmation can be dismissed before another one is shown or the view is
     * rebuilt.
     */
    public SDialog autoSelectDialog;
    public TextView recordDescText;
    /**
     * True while the refresh rotation runs. The animation listener sets and resets it, and refresh
     * clicks are ignored while it is set.
     */
    public boolean isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreateView");
        // Every other view is looked up from rootView in updateView, so rootView must be assigned
        // first.
        rootView = inflater.inflate(R.layout.card_detail_view, container, false);
        cardListSwitcher = rootView.findViewById(R.id.list_detail_switcher);
        cardListSwitcher.initialize();
        cardListSwitcher.setCardDetailScrollViewListener(this);
        rootView.findViewById(R.id.transit_card_info).setVisibility(View.VISIBLE);
        updateView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        WpLogger.logVerbose(TAG, "onDestroyView");
        // Once the activity is destroyed, teardown is skipped. Otherwise the cue and the refresh
        // rotation are stopped and the activity callbacks unregistered before the view goes.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            stopCue();
            showRefreshAnimation(false);
            ActivityCallbacks.unregister(activity);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        WpLogger.logVerbose(TAG, "onPause");
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            stopCue();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        // The cue runs only while auto selection is enabled, which matches updateSwitcherState,
        // where it starts only when the card icons are shown.
        if (!transitService.isAutoSelectionDisabled())
            startCue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Defers updateSwitcherState to a later main-thread message, after onViewCreated has
        // returned.
        rootView.post(() -> updateSwitcherState());
    }

    @Override
    public void onClick(View view) {
        // While the service is busy, every button only shows a toast.
        if (transitService.isServiceRunning()) {
            WpLogger.logDebug(TAG, "service is running");
            activity.showToast(activity.getResources().getString(R.string.service_unavailable_while_performing_actions));
            return;
        }

        int viewId = view.getId();
        if (R.id.transit_card_detail_refresh == viewId) {
            // A refresh already in progress swallows further taps.
            if (isRefreshing) {
                WpLogger.logDebug(TAG, "onClick, animation is running");
                return;
            }
            // The refresh time is saved before the activity is asked to reload card info.
            TransitCardPreferences.getInstance().setRefreshLastMillis(System.currentTimeMillis());
            activity.observeCardInfo();

        } else if (R.id.transit_card_detail_recharge == viewId) {
            // Recharge needs both checks to pass. The data check runs first and short-circuits the
            // Bluetooth check.
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) ||
                    !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                return;
            }
            // An outstanding top-up order for this card's AID stops a new recharge.
            if (TransitCardUtils.hasPendingOrder(activity, transitService.getTransitAid(), ETransitOrderType.ORDER_TYPE_TOPUP)) {
                return;
            }
            activity.startTopUpView();

        } else if (R.id.transit_card_detail_default == viewId) {
            if (!ActivityUtils.checkBTConnectionWithPopup(activity)) {
                return;
            }
            // The switch has already toggled when onClick fires, so isChecked is the state the
            // user asked for. Turning it on while auto selection is enabled asks for confirmation
            // first; any other change goes straight to activateCard.
            if (TransitCardUtils.isAutoSelectionEnabled() && defaultSwitch.isChecked()) {
                showAutoSelectDisableDialog();
            } else {
                activateCard(defaultSwitch.isChecked());
            }

        } else if (R.id.transit_card_detail_real_name_auth == viewId) {
            getAuthUrl();

        } else if (R.id.transit_card_detail_auto_selection == viewId) {
            if (!ActivityUtils.checkDataConnectionWithPopup(activity) ||
                    !ActivityUtils.checkBTConnectionWithPopup(activity)) {
                return;
            }
            // Opens the default-setting screen and finishes the current activity.
            activity.startDefaultSettingView();
            activity.finish();

        } else if (R.id.transit_card_detail_help == viewId) {
            activity.startHelpView();
        }
    }

    @Override
    public void onTransitionFinished(boolean isExpanded) {
        WpLogger.logVerbose(TAG, "onModeChanged: " + isExpanded);
        // Expanding the details disables auto selection and collapsing re-enables it. The action
        // bar title is then refreshed.
        transitService.setAutoSelectionDisabled(isExpanded);
        activity.updateActionBarTitle();
    }

    /**
     * Single taps on the switcher are ignored.
     */
    @Override
    public void onSingleTap() {
    }

    public final void getAuthUrl() {
        WpLogger.logVerbose(TAG, "getAuthUrl");
        activity.showProgressDialog(true);
        // The progress dialog stays up until onAuthUrlResult runs. Using this fragment as the
        // observer owner ties delivery to its lifecycle.
        transitService.getAuthUrl()
                .observe(this, url -> {
                    onAuthUrlResult(url);
                });
    }


    private void onAuthUrlResult(String url) {
        activity.showProgressDialog(false);
        // A null or empty URL is reported as a ServerError. The page title follows the template's
        // TSM id: "303" picks the upgrade title, and any other id picks the registry title.
        if (!TextUtils.isEmpty(url)) {
            activity.openWebView(
                    activity,
                    url,
                    "303".equals(transitService.getTransitCardTemplate().getTsmId()) ?
                            R.string.transit_card_real_name_auth_upgrade :
                            R.string.transit_card_epidemic_prevention_info_registry
            );
        } else {
            activity.showError(new ServerError());
        }
    }

    public void activateCard(boolean active) {
        WpLogger.logVerbose(TAG, "onActivateCard, active: " + active);
        activity.showProgressDialog(true);
        // onActivateResult hides the progress dialog and decides the next step.
        transitService.startActivateCard(active)
                .observe(this, response -> onActivateResult(response));
    }

    private void onActivateResult(Boolean isSuccess) {
        activity.showProgressDialog(false);
        // If activation succeeded while auto selection is enabled and the switch is on, auto
        // selection is turned off next. In every other case the switch is resynced with the
        // service. After a failure this undoes the user's toggle.
        if (isSuccess) {
            if (TransitCardUtils.isAutoSelectionEnabled() && defaultSwitch.isChecked()) {
                disableAutoSelection();
            } else {
                updateDefaultSwitch();
            }
        } else {
            activity.showError(new ServerError());
            updateDefaultSwitch();
        }
    }

    public final void disableAutoSelection() {
        WpLogger.logVerbose(TAG, "disableAutoSelection");
        activity.showProgressDialog(true);
        transitService.disableAutoSelection()
                .observe(this, result -> onCardSwitchResult(result));
    }

    private void onCardSwitchResult(Boolean isSuccess) {
        activity.showProgressDialog(false);
        if (isSuccess) {
            // activateAutoMode, reached through the activity's detail fragment, marks auto
            // selection disabled and expands the details.
            activity.getDetailFragment().activateAutoMode();
        } else {
            activity.showError(null);
            updateDefaultSwitch();
        }
    }

    private void onAutoSelectDisableConfirmed(DialogInterface dialog, int which) {
        // Acts only while the activity is alive. Activation runs with the switch still on, so
        // onActivateResult then goes on to disableAutoSelection.
        if (!ActivityUtils.isActivityDestroyed(activity)) {
            dialog.dismiss();
            activateCard(true);
        }
    }

    private void onAutoSelectDisableCancelled(DialogInterface dialog, int which) {
        // Cancelling returns the already-toggled switch to the service's real default-card state.
        updateDefaultSwitch();
        dialog.dismiss();
    }

    public void updateDefaultSwitch() {
        // The switch's checked state is taken from the service here, and each failure or cancel
        // path ends up calling this.
        defaultSwitch.setChecked(transitService.isDefaultCard());
    }

    public void updateBalanceAndRecords(TransitCardTemplate card) {
        if (card == null) {
            WpLogger.logDebug(TAG, "updateBalanceAndTradeRecord, template is null");
            return;
        }
        TransitCard transitCard = card.getTransitCard();
        // A balance of -10000 leaves the previous text in place; any other value is formatted and
        // shown.
        if (transitCard.getBalance() != -10000) {
            balanceText.setText(TransitCardUtils.formatBalance(transitCard.getBalance(), true));
        }

        List<TransitTradeRecord> records = card.getRecords();
        // The record count is inserted into the description format; an empty list gives 0.
        StringBuilder descString = new StringBuilder().append(String.format(
                activity.getResources().getString(R.string.transit_card_detail_transaction_history_desc),
                records.size()));
        recordDescText.setText(descString);
        // New rows change the content height, so the list is re-measured right after.
        recordAdapter.setRecords(records);
        updateListHeight();
    }

    public final void updateListHeight() {
        // Sizes the list to show every row at once, from the rows' summed measured heights.
        ListAdapter listAdapter = recordListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        final int listViewCount = listAdapter.getCount();
        for (int i = 0; i < listViewCount; i++) {
            // Each row is built fresh with a null convertView and measured with measure(0, 0), an
            // unspecified spec, to get its natural height.
            View listViewItem = listAdapter.getView(i, null, recordListView);
            if (listViewItem != null) {
                listViewItem.measure(0, 0);
                totalHeight += listViewItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams layoutParams = recordListView.getLayoutParams();
        // Dividers sit between rows. For example, 3 rows of 48 px with a 2 px divider give 144 + 2
        // * 2 = 148 px.
        int divHeight = recordListView.getDividerHeight() * (listAdapter.getCount() - 1);
        layoutParams.height = totalHeight + divHeight;
        recordListView.setLayoutParams(layoutParams);
    }

    public void updateView() {
        // Does nothing once the activity is destroyed, because the views and resources below need
        // it.
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        WpLogger.logVerbose(TAG, "updateView");
        rootView.findViewById(R.id.transit_card_detail_view).setBackground(
                ContextCompat.getDrawable(activity, R.color.winset_list_background_color));

        defaultSwitch = rootView.findViewById(R.id.transit_card_detail_default);
        defaultSwitch.setOnClickListener(this);
        // The switch and the refresh button use isCardEnabled(false), while recharge and the
        // balance in updateCardDetailInfo use isCardEnabled(true).
        setDefaultSwitchEnabled(transitService.isCardEnabled(false));
        updateDefaultSwitch();

        // A confirmation still open from before is closed, since the switch it refers to has just
        // been reset.
        if (autoSelectDialog != null && autoSelectDialog.isShowing()) {
            autoSelectDialog.dismiss();
        }

        View authLayout = rootView.findViewById(R.id.transit_card_detail_real_name_auth);
        authLayout.setOnClickListener(this);
        // The real-name auth row shows only when the service reports it visible, and the
        // auto-selection row only when auto selection is supported.
        int layoutVisible = transitService.isRealNameAuthVisible() ? View.VISIBLE : View.GONE;
        authLayout.setVisibility(layoutVisible);

        View autoSelectLayout = rootView.findViewById(R.id.transit_card_detail_auto_selection);
        autoSelectLayout.setOnClickListener(this);
        layoutVisible = TransitCardUtils.isAutoSelectionSupported() ? View.VISIBLE : View.GONE;
        autoSelectLayout.setVisibility(layoutVisible);

        // setRefreshEnabled also assigns refreshButton, which showRefreshAnimation relies on.
        setRefreshEnabled(transitService.isCardEnabled(false));

        updateCustomerService();

        rechargeButton = rootView.findViewById(R.id.transit_card_detail_recharge);
        rechargeButton.setOnClickListener(this);
        setRechargeEnabled(transitService.isCardEnabled(true));

        rootView.findViewById(R.id.transit_card_detail_help).setOnClickListener(this);

        recordListView = rootView.findViewById(R.id.transit_detail_trade_record_listview);
        // Each call creates a new adapter, so old records disappear until updateCardDetailInfo
        // refills them.
        recordAdapter = new TransitTradeRecordAdapter(activity);
        recordListView.setAdapter(recordAdapter);
        balanceText = rootView.findViewById(R.id.transit_detail_balance);
        recordDescText = rootView.findViewById(R.id.transit_detail_trade_record_desc);

        // Must stay last. It writes balanceText and, through updateBalanceAndRecords,
        // recordDescText, recordAdapter and recordListView, all of which are assigned above.
        updateCardDetailInfo();
    }

    public final void setDefaultSwitchEnabled(boolean isEnabled) {
        // Enabled, clickable and activated always follow isEnabled together.
        defaultSwitch.setEnabled(isEnabled);
        defaultSwitch.setClickable(isEnabled);
        defaultSwitch.setActivated(isEnabled);
    }

    public final void setRechargeEnabled(boolean isEnabled) {
        WpLogger.logVerbose(TAG, "onActivateRechargeView:" + isEnabled);
        rechargeButton.setEnabled(isEnabled);
        rechargeButton.setClickable(isEnabled);
        rechargeButton.setActivated(isEnabled);
    }

    public void showAutoSelectDisableDialog() {
        WpLogger.logVerbose(TAG, "showAutoSelectDisableDialog");
        if (ActivityUtils.isActivityDestroyed(activity)) {
            WpLogger.logDebug(TAG, "showAutoSelectDisableDialog, activity is destroyed");
            return;
        }
        // Any earlier dialog is dismissed so that only the newest confirmation is on screen.
        if (autoSelectDialog != null && autoSelectDialog.isShowing()) {
            autoSelectDialog.dismiss();
        }
        autoSelectDialog = new SDialog(activity, R.style.Dialog);
        // OK goes to onAutoSelectDisableConfirmed and Cancel goes to onAutoSelectDisableCancelled.
        ActivityUtils.showAlertDialog(activity, autoSelectDialog, -1, R.string.auto_select_disable_popup, R.string.ok, R.string.cancel,
                (dialog, which) -> onAutoSelectDisableConfirmed(dialog, which), (dialog, which) -> onAutoSelectDisableCancelled(dialog, which));
    }

    public final void updateCustomerService() {
        View customerServiceLayout = rootView.findViewById(R.id.transit_detail_customer_service);
        TextView serviceHotlineText = customerServiceLayout.findViewById(R.id.transit_detail_cs_hotline);
        TransitCardTemplate template = transitService.getTransitCardTemplate();
        // Without a template, or with an empty hotline, the hotline text is left as it was.
        if (template == null) {
            return;
        }
        String serviceHotline = template.getHotLine();
        if (TextUtils.isEmpty(serviceHotline)) {
            return;
        }
        serviceHotlineText.setText(serviceHotline);
        new TtsLinkHelper(serviceHotlineText, 3).setTarget(serviceHotline);
    }

    public void startCue() {
        // Does nothing before the view exists. The FrameAnimation is built once from the cue
        // views, starting at frame 2, and restarted on later calls.
        if (rootView == null)
            return;
        if (cueHelper == null) {
            cueHelper = new FrameAnimation(
                    rootView.findViewById(R.id.wc1_cue),
                    rootView.findViewById(R.id.wc1_cue_layout))
                    .setStartFrame(2);
        }
        cueHelper.start();
    }

    public void stopCue() {
        // No-op if the cue was never created.
        if (cueHelper != null)
            cueHelper.stop();
    }

    public void activateAutoMode() {
        // Marks auto selection disabled if it isn't already, then expands the details.
        if (!transitService.isAutoSelectionDisabled())
            transitService.setAutoSelectionDisabled(true);

        cardListSwitcher.showDetails();
    }

    public final void updateSwitcherState() {
        // Returns early when transitService is not set.
        if (transitService == null) {
            return;
        }
        // With scrolling disabled, the switcher stays where it is. Otherwise it hides the card
        // icons when auto selection is disabled, or shows them and starts the cue.
        if (transitService.shouldDisableScroll()) {
            cardListSwitcher.setScrollDisabled(true);
        } else {
            cardListSwitcher.setScrollDisabled(false);
            if (transitService.isAutoSelectionDisabled()) {
                cardListSwitcher.scrollToHideCardIcons();
            } else {
                startCue();
                cardListSwitcher.scrollToShowCardIcons();
            }
        }
    }

    /**
     * Refresh button
     */
    public void showRefreshAnimation(boolean doShow) {
        WpLogger.logVerbose(TAG, "showRefreshAnimation: " + doShow);
        if (ActivityUtils.isActivityDestroyed(activity)) {
            WpLogger.logVerbose(TAG, "showRefreshAnimation, activity is destroyed");
            return;
        }

        // isRefreshing is set by the listener callbacks rather than here, so it follows the
        // running animation.
        if (doShow) {
            if (isRefreshing) {
                WpLogger.logDebug(TAG, "showRefreshAnimation, animation is running");
                return;
            }

            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_refresh);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    WpLogger.logVerbose(TAG, "onAnimationStart");
                    isRefreshing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    WpLogger.logVerbose(TAG, "onAnimationEnd");
                    isRefreshing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    WpLogger.logVerbose(TAG, "onAnimationRepeat");
                    isRefreshing = true;
                }
            });
            refreshButton.startAnimation(animation);

        } else {
            // Clearing resets the flag directly instead of relying on onAnimationEnd.
            refreshButton.clearAnimation();
            isRefreshing = false;
        }
    }

    public final void setRefreshEnabled(boolean isEnabled) {
        WpLogger.logVerbose(TAG, "updateRefreshButton: " + isEnabled);
        // refreshButton is assigned here rather than in updateView, so this must run before
        // showRefreshAnimation can be used or refresh clicks can work.
        refreshButton = rootView.findViewById(R.id.transit_card_detail_refresh);
        refreshButton.setOnClickListener(this);
        refreshButton.setEnabled(isEnabled);
        refreshButton.setClickable(isEnabled);
        refreshButton.setActivated(isEnabled);
    }

    public final void updateCardDetailInfo() {
        WpLogger.logVerbose(TAG, "updateCardDetailInfo");
        TextView cardNameText = rootView.findViewById(R.id.transit_detail_card_name);
        TextView cardNumText = rootView.findViewById(R.id.transit_detail_card_number);
        TransitCard card = transitService.getTransitCard();
        // Without a card, the name, number and balance are left unchanged.
        if (card == null) {
            WpLogger.logVerbose(TAG, "card is null");
            return;
        }
        cardNameText.setText(card.getCardName());
        cardNumText.setText(TransitCardUtils.formatCardNumber(card));
        // The balance is cleared first and refilled below only when isCardEnabled(true) is true.
        balanceText.setText("");
        if (!transitService.isCardEnabled(true)) {
            return;
        }

        // A null template is handled by updateBalanceAndRecords, which logs and returns.
        TransitCardTemplate template = transitService.getTransitCardTemplate();
        updateBalanceAndRecords(template);
    }
}
