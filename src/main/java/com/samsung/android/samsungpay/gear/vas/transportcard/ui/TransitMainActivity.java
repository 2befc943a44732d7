/*
 * Screen that lists transit history for the user's cards, filtered by a saved card selection, and
 * shows whether the paired watch is reachable over Bluetooth. onCreate binds the views and loads
 * the saved filter. onResume registers a local broadcast receiver, refreshes the connection banner
 * and requests history. A request goes through the scenario manager's loading view only when the
 * watch is connected and cards exist; otherwise the locally available list is rendered straight
 * away. Async results are moved onto the UI thread before touching views. The receiver, the filter
 * dialog and the request path share checkedCardList, btConnectionState, historyAdapter and
 * filterDialog.
 */
package com.samsung.android.samsungpay.gear.vas.transportcard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.BTConnectionUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.RewardUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;
import unnamed.ActivityUtil;
import unnamed.ActionBarHelper;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.SDialog;
import unnamed.LocalBroadcastHelper;
import unnamed.TransitHistoryAdapterBase;
import unnamed.ItemPage;
import unnamed.PlatformSelector;
import unnamed.TransitHistoryUkAdapter;
import unnamed.RequestState;
import unnamed.CardFilterAdapter;
import unnamed.TransitHistoryAdapter;
import unnamed.TransitHistoryHelper;
import unnamed.WpLogger;

public class TransitMainActivity extends SpayBaseActivity {
    public static final String TAG = TransitMainActivity.class.getSimpleName();
    public TextView descContent;
    public RelativeLayout notConnectedLayout;
    public TextView notConnectedDescContent;
    public RelativeLayout contentLayout;
    public ListView listView;
    public TextView emptyView;
    public TextView lastUpdateDesc;
    public LinearLayout lastUpdateLayout;
    public ProgressBar progressBar;
    /**
     * Stays null until the first non-empty list is shown; its concrete type is picked by country
     * at that moment and then reused, with only its items replaced.
     */
    public TransitHistoryAdapterBase historyAdapter = null;
    /**
     * Last filter dialog built, kept so a card-list broadcast can close it while it is open.
     */
    public SDialog filterDialog;
    /**
     * Last Bluetooth state seen by the receiver, or -1 while the receiver is not registered;
     * comparing against it keeps repeated broadcasts from redrawing the banner.
     */
    public int btConnectionState = -1;
    /**
     * Created on the first opening of the filter dialog and reused afterwards, so checked rows
     * carry over between openings.
     */
    public CardFilterAdapter cardFilterAdapter;
    /**
     * Card selection used to filter the history; saved to PropertyStore2, with an empty selection
     * saved as the single entry "EMPTY".
     */
    public List<String> checkedCardList;

    /**
     * ****************************************************************************************
     * Base override methods
     * *****************************************************************************************
     */
    @Override
    public void customizeActionBar() {
        WpLogger.logInfo(TAG, "customizeActionBar()");
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(RewardUtil.capFirstLetter(getString(R.string.transport_history_title)));
        }
    }

    public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection and card-change actions come from the filter built in
            // registerConnectionReceiver.
            switch (intent.getAction()) {
                case "com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED":
                    // Read the state directly instead of trusting the broadcast, then redraw only
                    // on a real change.
                    int curBTConnection = BTConnectionUtil.checkBTConnectionWithoutPopup();
                    if (btConnectionState != curBTConnection) {
                        WpLogger.logInfo(TAG, "BROADCAST_CONNECTION_INFO_CHANGED : " + curBTConnection);
                        updateConnectionState();
                    }
                    // Stored even when unchanged, so the next broadcast is compared with the
                    // latest reading.
                    btConnectionState = curBTConnection;
                    break;

                case "com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED":
                    handleCardChanged(intent);
                    break;

                case "system.exit":
                    finish();
                    break;

                default:
                    break;
            }
        }

        public final void handleCardChanged(Intent intent) {
            // Forwarded first so the card manager's list is current before the reload and the menu
            // rebuild read it.
            SpayCardManager.getInstance().onCardChanged(intent);
            Bundle data = intent.getBundleExtra("data");
            if (data != null) {
                int action = data.getInt("actionID");
                if (action > 0) {
                    WpLogger.logInfo(TAG, "broadcast from DB. action:" + action);

                    // Card list changed: close the filter dialog and reload the history
                    if (action == 861 || action == 862 || action == 864) {
                        // An open dialog may list cards that no longer match, so it is closed
                        // instead of being left stale.
                        if (filterDialog != null && filterDialog.isShowing()) {
                            filterDialog.dismiss();
                        }
                        requestTransportHistory2();
                        // Makes onCreateOptionsMenu run again, which hides the filter item once
                        // the card list is empty.
                        invalidateOptionsMenu();
                    }
                }
            }
        }
    };

    /**
     * ****************************************************************************************
     * Base override methods
     * *****************************************************************************************
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WpLogger.logInfo(TAG, "onCreate()");

        // Must run first: it inflates the layout and fills every view field used later.
        initView2();
        // With nothing saved, "ALL" is passed as the fallback selection.
        checkedCardList = PropertyStore2.getInstance()
            .getSelectedTransitCardsForHistoryFilter("ALL");
    }

    @Override
    public void onResume() {
        WpLogger.logInfo(TAG, "onResume()");

        super.onResume();

        customizeActionBar();
        // The receiver is registered before the state check and the request, so changes that
        // happen during loading are still caught.
        registerConnectionReceiver();
        updateConnectionState();
        requestTransportHistory2();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering also resets btConnectionState to -1, so onResume starts from a fresh
        // reading.
        unregisterConnectionReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WpLogger.logInfo(TAG, "onOptionsItemSelected() " + item);
        boolean ret;

        if (item.getItemId() == R.id.transit_history_filterby_menu) {
            // The filter dialog is anchored to the platform's action bar view, which is looked up
            // by resource name in the "android" package.
            showFilterByCardDialog2(findViewById(getResources().getIdentifier("action_bar", "id", "android")));
            ret = true;

        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        WpLogger.logInfo(TAG, "onCreateOptionsMenu");

        getMenuInflater().inflate(R.menu.transit_history_filterby_menu, menu);
        MenuItem filterMenuItem = menu.findItem(R.id.transit_history_filterby_menu);

        // The filter item is shown only when at least one card exists.
        if (SpayCardManager.getInstance().getCardList().isEmpty()) {
            filterMenuItem.setVisible(false);
        } else {
            filterMenuItem.setVisible(true);
        }

        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setOptionsMenu(menu, this, 7);
            actionBarHelper.setActionButtonVisible(true);
        }

        // Returning false tells the framework not to display the menu itself; the inflated menu is
        // passed to the action bar helper instead.
        return false;
    }

    /**
     * ****************************************************************************************
     * Custom methods
     * *****************************************************************************************
     */
    public void dismissProgressDialog2() {
        WpLogger.logInfo(TAG, "dismissProgressDialog()");
        // The indicator is an inline view, not a dialog; the finishing check lets a late callback
        // return without touching a closing activity.
        if (progressBar != null && !ActivityUtil.isFinishingOrDestroyed(this)) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * ****************************************************************************************
     * Handle UI
     * *****************************************************************************************
     */
    private void onFilterDialogOk(DialogInterface dialog, int whichButton) {
        // Positive-button handler: takes the adapter's checked cards as the new filter, reloads
        // the history, and saves the selection.
        WpLogger.logInfo(TAG, "showFilterByCardDialog() OK");
        checkedCardList = cardFilterAdapter.getCheckedCardList();
        WpLogger.logInfo(TAG, "mCheckedCardList : " + checkedCardList.size());

        requestTransportHistory2();

        // An empty selection is saved as the single "EMPTY" entry, so the stored filter is never
        // an empty list.
        if (checkedCardList.isEmpty()) {
            checkedCardList.add("EMPTY");
        }

        PropertyStore2.getInstance()
            .setSelectedTransitCardsForHistoryFilter(checkedCardList);
        dialog.dismiss();
    }

    /**
     * Replaces the content view and rebinds all view fields, so it must run before any show or
     * update method.
     */
    public final void initView2() {
        WpLogger.logInfo(TAG, "initView()");
        setContentView(R.layout.transit_history_list_layout);
        descContent = findViewById(R.id.transit_history_desc_content);
        notConnectedLayout = findViewById(R.id.transit_history_not_connected_layout);
        notConnectedDescContent = findViewById(R.id.transit_history_not_connected_desc_content);
        contentLayout = findViewById(R.id.transit_history_content_layout);
        lastUpdateLayout = findViewById(R.id.transit_history_last_update_layout);
        lastUpdateDesc = findViewById(R.id.transit_history_desc_last_update);
        emptyView = findViewById(R.id.transit_history_empty_view);
        listView = findViewById(R.id.transit_listview);
        progressBar = findViewById(R.id.transit_history_progress_dialog);
    }

    public final void unregisterConnectionReceiver() {
        // -1 marks "not registered" for the receiver's comparison.
        btConnectionState = -1;

        LocalBroadcastHelper.getInstance(this).unregisterReceiver(connectionReceiver);
    }

    public final void registerConnectionReceiver() {
        // Recording the current state at registration means the first broadcast redraws only if
        // the state really differs.
        btConnectionState = BTConnectionUtil.checkBTConnectionWithoutPopup();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.BROADCAST_CONNECTION_INFO_CHANGED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");

        LocalBroadcastHelper.getInstance(this).registerReceiver(connectionReceiver, intentFilter);
    }

    public final void updateConnectionState() {
        // A negative state counts as disconnected here and shows the banner with the watch brand
        // name; zero or above shows normal content.
        if (BTConnectionUtil.checkBTConnectionWithoutPopup() < 0) {
            String gearName = GearPreferences.getInstance().getGearModelBrandName();
            showNotConnected(getResources().getString(R.string.no_bt_connection, gearName));

        } else {
            showNormalContent();
        }
    }

    public final void showProgressDialog() {
        // Same finishing guard as dismissProgressDialog2, since this is called at the start of an
        // async request.
        if (progressBar != null && !ActivityUtil.isFinishingOrDestroyed(this)) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void showFilterByCardDialog2(View anchorView) {
        WpLogger.logInfo(TAG, "showFilterByCardDialog()");

        // Returns early so no dialog is built on an activity that is leaving.
        if (ActivityUtil.isFinishingOrDestroyed(this)) {
            return;
        }

        View v = getLayoutInflater().inflate(R.layout.transit_history_card_list, null, false);
        ListView listView = v.findViewById(R.id.transit_history_popup_list_view);

        // The adapter keeps the card list and checked set from its first creation; later openings
        // reuse it as it is.
        if (cardFilterAdapter == null) {
            cardFilterAdapter = new CardFilterAdapter(this, SpayCardManager.getInstance().getCardList(), checkedCardList);
        }

        listView.setAdapter(cardFilterAdapter);

        // A new dialog is built on every opening, and filterDialog always points to the latest
        // one.
        filterDialog = new SDialog(this, -999, 1);
        filterDialog.setTitleRes(R.string.transit_history_filterby_title);
        filterDialog.setContentView(v);
        // Row clicks only toggle the check state in the adapter; nothing is saved until OK is
        // pressed.
        listView.setOnItemClickListener(TransitMainActivity::onHistoryItemClick);
        filterDialog.setPositiveButtonText(
            getResources().getString(R.string.ok_dialog_button),
            this::onFilterDialogOk);
        filterDialog.setCancelable(true);
        filterDialog.setCanceledOnTouchOutside(true);

        // When the anchor is the platform action bar, an offset placement based on the API level
        // is used; any other anchor, including null, goes through the plain anchor call.
        if (anchorView != null && anchorView.getId() ==
            getResources().getIdentifier("action_bar", "id", "android")) {
            PlatformSelector.setAnchorOffset(filterDialog.getDialog(), anchorView, PlatformSelector.getApiLevel());

        } else {
            PlatformSelector.setAnchor(filterDialog.getDialog(), anchorView);
        }

        filterDialog.show();
    }

    /**
     * Click handler for the filter dialog's list: it flips the check state of the tapped row
     * through the list's own adapter.
     */
    public static void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        WpLogger.logInfo(TAG, "listView onItemClick [" + position + "]");
        ((CardFilterAdapter) parent.getAdapter()).toggleItem(position);
    }

    public final void showHistoryList2() {
        WpLogger.logInfo(TAG, "showHistoryList()");

        ListView listView = this.listView;
        // Reads the history matching the current selection; the page supplies both the items and a
        // separate count, and that count is used in the description text.
        ItemPage itemPage = TransitHistoryHelper.getTransitHistoryList2(checkedCardList);
        ArrayList historyList = itemPage.getItems();
        int count = itemPage.getCount();

        if (!historyList.isEmpty()) {
            WpLogger.logInfo(TAG, "array + " + historyList.size());

            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);

            // In GB the UK adapter and a service-name description are used; every other country
            // gets the count-based description with a guide paragraph.
            if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.GB)) {
                // Only the first non-empty result creates and attaches an adapter; later calls
                // swap in the new items and notify the list.
                if (historyAdapter == null) {
                    WpLogger.logInfo(TAG, "adapter description is null");
                    historyAdapter = new TransitHistoryUkAdapter(getApplicationContext(), historyList);
                    listView.setAdapter(historyAdapter);

                } else {
                    WpLogger.logInfo(TAG, "adapter description is not null");
                    historyAdapter.setItems(historyList);
                    historyAdapter.notifyDataSetChanged();
                }
                String serviceName = getString(R.string.transit_module_service_name_uk);
                descContent.setText(getString(R.string.transit_history_desc, serviceName));

            } else {
                if (historyAdapter == null) {
                    WpLogger.logInfo(TAG, "adapter no description is null");
                    historyAdapter = new TransitHistoryAdapter(getApplicationContext(), historyList);
                    listView.setAdapter(historyAdapter);

                } else {
                    WpLogger.logInfo(TAG, "adapter no description is not null");
                    historyAdapter.setItems(historyList);
                    historyAdapter.notifyDataSetChanged();
                }
                // The count goes in as the first format argument and the fixed number 90 as the
                // second, followed by a blank line and the guide text.
                StringBuilder builder = new StringBuilder(getString(R.string.transit_abt_transaction_history_desc, count, 90));
                builder.append("\n\n").append(getString(R.string.transit_abt_full_transaction_history_guide));
                descContent.setText(builder);
            }

        } else {
            // With no entries, the empty view replaces both the list and the content layout.
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showNotConnected: hides the banner and the last-update line and restores full
     * opacity.
     */
    public final void showNormalContent() {
        notConnectedLayout.setVisibility(View.GONE);
        contentLayout.setAlpha(1);
        listView.setAlpha(1);
        lastUpdateLayout.setVisibility(View.GONE);
    }

    public final void showNotConnected(String description) {
        notConnectedLayout.setVisibility(View.VISIBLE);
        notConnectedDescContent.setText(description);
        // Content stays visible but is dimmed to 37% opacity, so the last known history can still
        // be read.
        contentLayout.setAlpha(0.37f);
        listView.setAlpha(0.37f);

        DateFormat dateFormat;
        DateFormat timeFormat;

        // With the flag on, locale medium date and time styles are used; otherwise fixed
        // "yyyy.MM.dd" and "HH:mm" patterns with the default locale.
        if (FeatureFlags.isEnabled("FEATURE_USE_DEFAULT_LOCALE")) {
            dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        } else {
            dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }

        // The stored last-update time is read as epoch milliseconds, and the date and time parts
        // are joined with a space.
        String date = dateFormat.format(new Date(PropertyStore2.getInstance().getOpenLoopTransitCardLastUpdateTime())) + " " +
            timeFormat.format(new Date(PropertyStore2.getInstance().getOpenLoopTransitCardLastUpdateTime()));

        lastUpdateDesc.setText(getResources().getString(R.string.transit_history_last_updated, date));
        lastUpdateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ****************************************************************************************
     * Handle request/response
     * *****************************************************************************************
     */
    public final void requestTransportHistory2() {
        WpLogger.logInfo(TAG, "requestTransportHistory()");

        // Any state other than 0, or an empty card list, skips the remote request and renders what
        // the helper already returns.
        if (BTConnectionUtil.checkBTConnectionWithoutPopup() != 0 ||
            SpayCardManager.getInstance().getCardList().isEmpty()) {
            WpLogger.logInfo(TAG, "Disconnected with Gear or User doesn't have cards.");
            showHistoryList2();
            return;
        }

        // The manager is looked up in the registry by this activity and cast; its loading view
        // sends the history request.
        MainScenarioManager mainScenarioManager = (MainScenarioManager) ActivityRegistry.getInstance().findManager(this);

        // Shown before sending, and hidden in both result handlers.
        showProgressDialog();

        mainScenarioManager.loadingView.requestOperation(PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY,
            new PaymentOperation.ResultListener() {

                @Override
                public void onFail(PaymentOperationStatus.EResult eResult,
                                   PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                    WpLogger.logAsVerbose(TAG, "PaymentOperation ResultListener - onFail, case = " + eStatus);
                    // Callbacks hand their work to runOnUiThread so that every view change runs on
                    // the UI thread.
                    runOnUiThread(() -> handleFailure(eStatus));
                }

                @Override
                public void onSuccess(PaymentOperationStatus.EResult eResult,
                                      PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                    WpLogger.logInfo(TAG, "PaymentOperation ResultListener - onSuccess, case = " + eStatus);
                    runOnUiThread(() -> handleSuccess(eStatus));
                }

                // On success the banner is cleared before the list is drawn, but only for the
                // history status; other statuses just hide the progress indicator.
                private void handleSuccess(PaymentOperationStatus.EStatus eStatus) {
                    dismissProgressDialog2();

                    if (eStatus == PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY) {
                        showNormalContent();
                        showHistoryList2();
                    }
                }

                // On failure the banner shows a cannot-update message, and the previous list stays
                // dimmed underneath.
                private void handleFailure(PaymentOperationStatus.EStatus eStatus) {
                    dismissProgressDialog2();

                    if (eStatus == PaymentOperationStatus.EStatus.GET_TRANSITION_HISTORY) {
                        showNotConnected(getString(R.string.can_not_update_tfl_history));
                    }
                }
            },
            ServiceUtil.getCountryIso(this));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than using the base class's back handling.
        finish();
    }
}
