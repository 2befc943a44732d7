/*
 * Runs the transit card detail screen. It takes an action from the launching intent, or uses the
 * one already stored in the view model, runs the matching view model operation, and shows detail,
 * card info and balance reminder fragments as each response moves through INITIALIZE, PROGRESS,
 * SUCCESS and FAIL. A successful detail query chains into a card info request whose data fills the
 * card info fragment, and a successful top-up chains back into a detail query. The shown fragment
 * is tracked by hand in currentFragment, and the options menu is rebuilt from the view model's
 * capability flags whenever the menu is invalidated. A TransitCardReceiver is registered in
 * onCreate and unregistered in onDestroy, with matching flags kept in TransitCardPreferences,
 * which also carries a query-card flag that onResume consumes.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.receiver.TransitCardReceiver;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;
import com.samsung.android.samsungpay.gear.china.ui.defaultcard.DefaultCardSettingActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.help.TransitHelpActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.issue.TransitAddActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.remove.TransitRemoveActivity;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.topup.TransitTopUpActivity;

import java.util.List;
import java.util.NoSuchElementException;

import unnamed.ActivityCallbacks;
import unnamed.ActivityUtils;
import unnamed.TransitCardViewModel3;
import unnamed.ProgressDialog2;
import unnamed.DeviceSupportUtils;
import unnamed.ErrorMapper;
import unnamed.LocalBroadcastHelper;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.TransitBalanceReminderFragment;
import unnamed.TransitCardDetailFragment;
import unnamed.TransitCardDetailFragment2;
import unnamed.TransitCardPreferences;
import unnamed.TransitCardUtils;
import unnamed.TransitCardViewModel4;
import unnamed.TransitCardViewModelFactory;
import unnamed.WpLogger;

public class TransitInfoActivity extends BaseActivity {
    public static final String TAG = TransitInfoActivity.class.getSimpleName();
    /**
     * Most recently created detail fragment; showDetailFragment(true) refreshes it only while it
     * is still added, so a stale or null reference is tolerated.
     */
    public TransitCardDetailFragment detailFragment;
    /**
     * Card info fragment placed in card_info_container; every callback checks isAdded() before
     * touching it, because responses can arrive while it is not attached.
     */
    public TransitCardDetailFragment2 cardInfoFragment;
    public TransitBalanceReminderFragment balanceReminderFragment;
    /**
     * Set by hand rather than read from the FragmentManager, and popping the back stack does not
     * reset it; only showDetailFragment(false) and showBalanceReminder(true) change it.
     */
    public Fragment currentFragment;
    public TransitCardViewModel4 viewModel;
    /**
     * Created in registerTransitReceiver and unregistered in onDestroy.
     */
    public TransitCardReceiver receiver = null;
    public ProgressDialog2 progressDialog;
    /**
     * Launcher for the top-up screen; its result is delivered to handleActivityResult.
     */
    public ActivityResultLauncher<Intent> resultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        context = this;
        // Assigned before any call that reads the field; getViewModel creates the instance once
        // and returns the same reference afterwards.
        viewModel = getViewModel();

        progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);
        setContentView(R.layout.transit_card_view);
        viewModel.fetchMaintenanceInfo();

        // With auto selection not disabled, the first showContent call creates new detail and card
        // info fragments instead of refreshing ones that do not exist yet.
        viewModel.setAutoSelectionDisabled(false);

        // Registered in onCreate because activity result launchers must be registered before the
        // activity reaches the started state.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleActivityResult);

        ActivityUtils.setUnlockScreen(this);
        registerTransitReceiver();
        // Clears any query-card request left in preferences, so the first onResume does not take
        // that branch.
        TransitCardPreferences.getInstance().setQueryCard(false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        updateActionBarTitle();

        // The reminder is only refreshed in place, since showBalanceReminder(false) does not
        // replace it. Otherwise the detail and card info fragments are recreated with
        // showContent(false), and the detail query runs again to fill them.
        if (getCurrentFragment() instanceof TransitBalanceReminderFragment) {
            //Refresh Balance Reminder Fragment for updating UI.
            showBalanceReminder(false);
        } else {
            //Recreate TransitCard Detail Fragment for updating UI.
            showContent(false);
            observeDetail();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        WpLogger.logVerbose(TAG, "onNewIntent: " + intent);
        super.onNewIntent(intent);

        // Stores the new intent so the onResume that follows reads its action or extras instead of
        // the old ones.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();

        // The unsupported-device dialog does not stop the rest of onResume; pressing OK calls
        // finishAffinity through onUnsupportedDialogOk.
        if (!DeviceSupportUtils.isDeviceSupported()) {
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch, this::onUnsupportedDialogOk);
        }

        // While the balance reminder is current, no query or intent action is replayed.
        if (getCurrentFragment() instanceof TransitBalanceReminderFragment) {
            return;
        }

        // A pending query-card request takes priority over the intent, and the flag is cleared
        // after the query starts, so it runs once per request.
        if (TransitCardPreferences.getInstance().isQueryCard()) {
            observeDetail();
            TransitCardPreferences.getInstance().setQueryCard(false);
            return;
        }

        // Null after onPause, because onPause calls setIntent(null); the action type already held
        // by the view model then decides what runs again.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // An explicit action is handled and onResume returns, so extras and the stored action
            // type are ignored on that resume.
            if (!TextUtils.isEmpty(action)) {
                WpLogger.logVerbose(TAG, "onResume, action: " + action);
                switch (action) {
                    case "com.samsung.android.samsungpay.gear.china.ACTION_ADD_TRANSIT_CARD":
                        // The add screen replaces this one, so the activity finishes right after
                        // starting it.
                        startAddCardView();

                        finish();
                        break;
                    case "com.samsung.android.samsungpay.gear.china.ACTION_RELOAD_TRANSIT_CARD":
                        startTopUpFromGear(intent);
                        break;
                    case "com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD":
                        // Only an attached card info fragment gets its default switch updated;
                        // otherwise the sync action is ignored.
                        if (cardInfoFragment != null && cardInfoFragment.isAdded()) {
                            cardInfoFragment.updateDefaultSwitch();
                        }
                        break;
                    default:
                        break;
                }
                return;
            }

            // Without an action, the extras carry the action type and card template; a missing
            // EXTRA_ACTION_TYPE reads as 0 from Bundle.getInt.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                viewModel.setActionType(bundle.getInt("EXTRA_ACTION_TYPE"));
                viewModel.setTransitCardTemplate((TransitCardTemplate) bundle.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE"));
            }
        }

        // Only the query-detail and top-up action types start work here; any other value leaves
        // the screen unchanged.
        EActionType eActionType = EActionType.getEnum(viewModel.getActionType());
        WpLogger.logVerbose(TAG, "onResume, actionType: " + eActionType.name());

        if (EActionType.TRANSIT_CARD_QUERY_DETAIL.equals(eActionType)) {
            observeDetail();
        } else if (EActionType.TRANSIT_CARD_TOP_UP.equals(eActionType)) {
            observeTopUp();
        }
    }

    @Override
    public void onPause() {
        WpLogger.logVerbose(TAG, "onPause");
        // Clearing the intent keeps the next onResume from repeating the same action, such as
        // opening the add screen or starting a top-up again.
        setIntent(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");
        // Undoes registerTransitReceiver and resets its preference flag; the query-card flag is
        // also cleared, so a new instance starts without it.
        LocalBroadcastHelper.from(this).unregister(receiver);
        TransitCardPreferences.getInstance().setReceiverRegistered(false);

        TransitCardPreferences.getInstance().setQueryCard(false);
        // Dismissed here so the dialog window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        ActivityCallbacks.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        WpLogger.logVerbose(TAG, "onCreateOptionsMenu");

        // Scroll is enabled only while the detail side is current (see updateActionBarTitle), so
        // the more menu is inflated only there; while the reminder is shown, only setupActionMenu
        // runs.
        if (viewModel.isScrollEnabled()) {
            boolean isMoreVisible = false;

            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.transit_more_menu, menu);

            MenuItem menuAdd = menu.findItem(R.id.menu_transit_add);
            if (menuAdd != null) {
                // The add item's visibility depends on TransitCardUtils alone and does not affect
                // isMoreVisible.
                menuAdd.setVisible(TransitCardUtils.isAddCardSupported());
            }

            // The delete, reminder and order record items each appear when their view model flag
            // holds, and any of them makes the more item visible. For example, a rechargeable card
            // that is neither backupable nor restorable shows reminder and more, but not delete.
            if (viewModel.isBackUpable() || viewModel.isRestorable()) {
                MenuItem menuDel = menu.findItem(R.id.menu_transit_del);
                if (menuDel != null) {
                    menuDel.setVisible(true);
                }
                isMoreVisible = true;
            }

            if (viewModel.isRechargeable()) {
                MenuItem menuReminder = menu.findItem(R.id.menu_transit_reminder);
                if (menuReminder != null) {
                    menuReminder.setVisible(true);
                }
                isMoreVisible = true;
            }

            if (viewModel.isAddable()) {
                MenuItem menuOrderRecord = menu.findItem(R.id.menu_transit_order_record);
                if (menuOrderRecord != null) {
                    menuOrderRecord.setVisible(true);
                }
                isMoreVisible = true;
            }

            MenuItem menuMore = menu.findItem(R.id.menu_transit_more);
            if (menuMore != null) {
                menuMore.setVisible(isMoreVisible);
            }
        }

        setupActionMenu(menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WpLogger.logVerbose(TAG, "onOptionsItemSelected");

        // Every item, home included, is blocked while a view model service runs; returning true
        // consumes the click after the toast.
        if (viewModel.isServiceRunning()) {
            showToast(getResources().getString(R.string.service_unavailable_while_performing_actions));
            return true;
        }

        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            onBackPressed();
            return true;
        }

        if (R.id.menu_transit_add == itemId) {
            // Adding needs both a data connection and a Bluetooth connection, and each failed
            // check shows its own popup.
            if (!ActivityUtils.checkDataConnectionWithPopup(this) || !ActivityUtils.checkBTConnectionWithPopup(this)) {
                return true;
            }

            startAddCardView();

            finish();
        } else if (R.id.menu_transit_del == itemId) {
            if (!ActivityUtils.checkDataConnectionWithPopup(this) || !ActivityUtils.checkBTConnectionWithPopup(this)) {
                return true;
            }

            // The menu may have been built before the card's capabilities changed, so in that case
            // the click only rebuilds the menu.
            if (!viewModel.isBackUpable() && !viewModel.isRestorable()) {
                invalidateOptionsMenu();
                return true;
            }

            // When isCardEnabled(true) is false, the toast reports an unfinished order and the
            // remove screen is not opened.
            if (viewModel.isCardEnabled(true)) {
                startRemoveView();

                finish();
            } else {
                showToast(getResources().getString(R.string.transit_card_error_unfinished_order_existed));
            }
        } else if (R.id.menu_transit_reminder == itemId) {
            // The reminder needs only a Bluetooth connection, not a data connection.
            if (!ActivityUtils.checkBTConnectionWithPopup(this)) {
                return true;
            }

            if (!viewModel.isRechargeable()) {
                invalidateOptionsMenu();
                return true;
            }

            // Passing true creates a new reminder fragment; false would only refresh an existing
            // one.
            showBalanceReminder(true);
        }

        // Handled items other than home still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing without a view model or while a service runs, so the screen
        // stays while an operation is in progress.
        TransitCardViewModel3 model = viewModel;

        if (model == null) {
            WpLogger.logDebug(TAG, "onBackPressed, mModel is null");
            return;
        }

        if (model.isServiceRunning()) {
            return;
        }

        // Leaving the reminder pops every back stack entry and resets auto selection, so
        // showContent(false) builds fresh fragments and points currentFragment back at the detail
        // fragment; the detail query then runs again.
        if (getCurrentFragment() instanceof TransitBalanceReminderFragment) {
            popAllBackStack();

            if (viewModel != null) {
                viewModel.setAutoSelectionDisabled(false);
                showContent(viewModel.isAutoSelectionDisabled());
            }

            observeDetail();
        } else {
            // From the detail side, back unbinds the view model and closes the activity.
            viewModel.unbind();
            finish();
        }
    }

    public void showError(@Nullable Throwable throwable) {
        // Maps the throwable, which may be null, to transit card error codes before showing the
        // error dialog.
        showErrorDialog(this, ErrorMapper.getTransitCardErrorCodes(throwable), false);
    }

    public void showProgressDialog(boolean show) {
        ActivityUtils.showProgressDialog(progressDialog, show);
    }

    public TransitCardViewModel4 getViewModel() {
        if (viewModel == null) {
            // The factory receives this activity, and the provider is scoped to it, so repeated
            // calls within this activity share one view model.
            viewModel = new ViewModelProvider(this, new TransitCardViewModelFactory(this)).get(TransitCardViewModel4.class);
        }

        return viewModel;
    }

    /**
     * A NoSuchElementException closes the screen without a dialog; any other throwable, or none at
     * all, is shown through showError.
     */
    public final void handleError(@NonNull BaseCardResponse response) {
        Throwable throwable = response.getThrowable();
        if (throwable != null) {
            WpLogger.logDebug(TAG, "handleException: " + throwable);
            if (throwable instanceof NoSuchElementException) {
                viewModel.unbind();
                finish();
                return;
            }
        }

        showError(response.getThrowable());
    }

    /**
     * Only the add and sync-default actions are in the filter; the reload action is handled only
     * when it arrives as this activity's intent in onResume.
     */
    public final void registerTransitReceiver() {
        receiver = new TransitCardReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.samsungpay.gear.china.ACTION_ADD_TRANSIT_CARD");
        filter.addAction("com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD");
        LocalBroadcastHelper.from(this).register(receiver, filter);
        TransitCardPreferences.getInstance().setReceiverRegistered(true);
    }

    public void observeCardInfo() {
        WpLogger.logVerbose(TAG, "onGetCardInfo");

        // No card info request is made for a card that isCardEnabled(true) rejects.
        if (!viewModel.isCardEnabled(true)) {
            WpLogger.logDebug(TAG, "onGetCardInfo, card is not enabled");
            return;
        }

        TransitInfoActivity activity = this;

        // Each call starts a new request with its own observation, tied to this activity's
        // lifecycle.
        viewModel.startGetCardInfo(36).observe(this, activity::onCardInfoResponse);
    }

    public void observeDetail() {
        WpLogger.logVerbose(TAG, "onQueryDetail");

        TransitInfoActivity activity = this;

        // Every status of the detail query reaches onDetailResponse.
        viewModel.startQueryDetail().observe(this, activity::onDetailResponse);
    }

    public void observeTopUp() {
        WpLogger.logVerbose(TAG, "onTopUpCard");

        TransitInfoActivity activity = this;

        viewModel.startTopUpCard().observe(this, activity::onTopUpResponse);
    }

    /**
     * A null response only hides the progress dialog. INITIALIZE shows progress and PROGRESS draws
     * the content. SUCCESS closes the screen when there are no cards, and otherwise redraws the
     * content before starting the card info request.
     */
    private void onDetailResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG, "onQueryDetail, response is null");
            showProgressDialog(false);
            return;
        }

        switch (response.getStatus()) {
            case INITIALIZE:
                showProgressDialog(true);
                break;
            case PROGRESS:
                showContent(viewModel.isAutoSelectionDisabled());
                break;
            case SUCCESS:
                showProgressDialog(false);

                // An empty card list leaves nothing to show, so the view model is unbound and the
                // activity closes.
                if (viewModel.getCardCount() == 0) {
                    viewModel.unbind();
                    finish();
                    return;
                }

                if (viewModel.isAutoSelectionDisabled()) {
                    updateActionBarTitle();
                }

                showContent(viewModel.isAutoSelectionDisabled());
                // Balance and records come from a second request made after the detail content
                // exists; onCardInfoResponse writes them into the card info fragment.
                observeCardInfo();
                break;
            case FAIL:
                showProgressDialog(false);

                handleError(response);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the detail query, progress appears on PROGRESS rather than INITIALIZE, and a
     * successful top-up runs the detail query again, which in turn reloads the card info.
     */
    private void onTopUpResponse(BaseCardResponse response) {
        if (response == null) {
            showProgressDialog(false);
            return;
        }

        switch (response.getStatus()) {
            case INITIALIZE:
                break;
            case PROGRESS:
                showProgressDialog(true);
                showContent(viewModel.isAutoSelectionDisabled());
                break;
            case SUCCESS:
                showProgressDialog(false);

                observeDetail();
                break;
            case FAIL:
                showProgressDialog(false);

                if (viewModel.isAutoSelectionDisabled()) {
                    updateActionBarTitle();
                }

                // Passing true refreshes the existing detail fragment instead of replacing it, so
                // the previous detail stays on screen while handleError reports the failure.
                showDetailFragment(true);
                handleError(response);
                break;
            default:
                break;
        }
    }

    /**
     * PROGRESS starts the refresh animation on an attached card info fragment; a null response,
     * SUCCESS or FAIL stops it, and INITIALIZE changes nothing.
     */
    private void onCardInfoResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG, "onGetCardInfo, response is null");
            showProgressDialog(false);
            if (cardInfoFragment != null && cardInfoFragment.isAdded()) {
                cardInfoFragment.showRefreshAnimation(false);
            }
            return;
        }

        switch (response.getStatus()) {
            case INITIALIZE:
                break;
            case PROGRESS:
                showProgressDialog(true);
                if (cardInfoFragment != null && cardInfoFragment.isAdded()) {
                    cardInfoFragment.showRefreshAnimation(true);
                }
                break;
            case SUCCESS:
                showProgressDialog(false);
                if (cardInfoFragment != null && cardInfoFragment.isAdded()) {
                    cardInfoFragment.showRefreshAnimation(false);
                    // The response data is cast to TransitCardTemplate and passed to the fragment
                    // for its balance and records.
                    cardInfoFragment.updateBalanceAndRecords((TransitCardTemplate) response.getData());
                }
                break;
            case FAIL:
                showProgressDialog(false);
                if (cardInfoFragment != null && cardInfoFragment.isAdded()) {
                    cardInfoFragment.showRefreshAnimation(false);
                }
                // Failures here go straight to showError, so unlike handleError, a
                // NoSuchElementException does not close the screen.
                showError(response.getThrowable());
                break;
            default:
                break;
        }
    }

    /**
     * The scroll flag also switches the menu: it is false for the reminder and true otherwise, and
     * the invalidateOptionsMenu call at the end makes onCreateOptionsMenu read the new value.
     */
    public void updateActionBarTitle() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "getActionBarTitle, fragment is null");
            return;
        }

        if (fragment instanceof TransitBalanceReminderFragment) {
            viewModel.setScrollEnabled(false);

            setActionBarSubtitleRes(R.string.transit_card_balance_reminder_title);
            applyDefaultTheme();
        } else {
            viewModel.setScrollEnabled(true);

            // With auto selection disabled, the subtitle is the detail title, otherwise the card
            // list title; the same flag selects the theme colors.
            setActionBarSubtitleRes(viewModel.isAutoSelectionDisabled()
                    ? R.string.transit_card_detail_title : R.string.transit_card_title);
            applyThemeColors(viewModel.isAutoSelectionDisabled(), true);
        }

        invalidateOptionsMenu();
    }

    private void onUnsupportedDialogOk(DialogInterface dialog, int which) {
        finishAffinity();
    }

    /**
     * popBackStackImmediate pops synchronously, so the count drops on each pass; with three
     * entries the loop runs three times and ends at zero.
     */
    public final void popAllBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    /**
     * Unbinds the view model before leaving and sends ADD_TRANSIT_CARD_FLAG as false. CLEAR_TOP
     * with SINGLE_TOP reuses an existing instance of the target in the task, closing the
     * activities above it, instead of stacking another.
     */
    public final void startAddCardView() {
        WpLogger.logVerbose(TAG, "startAddCardView");

        viewModel.unbind();

        Bundle extras = new Bundle();
        extras.putBoolean("ADD_TRANSIT_CARD_FLAG", false);
        startActivityWithExtras(TransitAddActivity.class, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public final void startRemoveView() {
        WpLogger.logVerbose(TAG, "startRemoveView");

        viewModel.unbind();

        Bundle extras = new Bundle();
        // The current template goes along so the remove screen receives the card this screen
        // shows.
        extras.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", viewModel.getTransitCardTemplate());
        startActivityWithExtras(TransitRemoveActivity.class, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Unbinds first, then passes this class name and the query-detail action value under
     * EXTRA_ACTION_TYPE, the same key onResume reads when this activity is started with extras.
     */
    public void startDefaultSettingView() {
        WpLogger.logVerbose(TAG, "startDefaultSettingView");

        viewModel.unbind();

        Bundle extras = new Bundle();
        extras.putString("EXTRA_START_FROM", getClass().getName());
        extras.putInt("EXTRA_ACTION_TYPE", EActionType.TRANSIT_CARD_QUERY_DETAIL.getValue());
        startActivityWithExtras(DefaultCardSettingActivity.class, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Uses resultLauncher rather than startActivity so the top-up outcome comes back to
     * handleActivityResult; a card that isCardEnabled(true) rejects opens nothing.
     */
    public void startTopUpView() {
        if (!viewModel.isCardEnabled(true)) {
            return;
        }

        WpLogger.logVerbose(TAG, "startTopUpView");

        Intent intent = new Intent(this, TransitTopUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_TRANSIT_CARD_TEMPLATE", viewModel.getTransitCardTemplate());
        intent.putExtras(bundle);

        resultLauncher.launch(intent);
    }

    /**
     * A result other than RESULT_OK runs the detail query again. On RESULT_OK with extras, the
     * last used index, the returned template and the action type are stored and the content is
     * redrawn; the next onResume then dispatches on that action type, because onPause cleared the
     * intent.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK) {
            WpLogger.logDebug(TAG, "activity result code is not OK");

            observeDetail();
            return;
        }

        Intent data = result.getData();
        if (data == null) {
            WpLogger.logDebug(TAG, "data is null");
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            WpLogger.logDebug(TAG, "bundle is null");
            return;
        }

        int index = TransitCardPreferences.getInstance().getLastUsedCardIndex();
        WpLogger.logDebug(TAG, "onCreate, index=" + index);
        viewModel.setCurrentIndex(index);
        viewModel.setTransitCardTemplate((TransitCardTemplate) extras.getSerializable("EXTRA_TRANSIT_CARD_TEMPLATE"));

        // A missing action type reads as 0.
        viewModel.setActionType(extras.getInt("EXTRA_ACTION_TYPE"));

        WpLogger.logVerbose(TAG, "actionType=" + viewModel.getActionType() + ", " + viewModel.getTransitCardTemplate());
        showContent(viewModel.isAutoSelectionDisabled());
    }

    public void startHelpView() {
        WpLogger.logVerbose(TAG, "startHelpView");
        startActivityWithExtras(TransitHelpActivity.class, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Called from onResume for the reload action. An empty or missing AID stops here; otherwise
     * the card list is queried and matched against the AID.
     */
    public void startTopUpFromGear(@NonNull Intent intent) {
        String aid = intent.getStringExtra("EXTRA_TRANSIT_CARD_AID");
        if (TextUtils.isEmpty(aid)) {
            WpLogger.logDebug(TAG, "startTopUpFromGear, aid is null");
            return;
        }

        WpLogger.logVerbose(TAG, "startTopUpFromGear, aid: " + aid);

        TransitInfoActivity activity = this;

        // The lambda captures the AID so each response of this query is matched against it.
        viewModel.startQueryCard().observe(this, response -> activity.onTopUpFromGearResponse(aid, response));
    }

    @SuppressWarnings("unchecked")
    private void onTopUpFromGearResponse(String aid, @Nullable BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG, "startTopUpFromGear, response is null");
            showProgressDialog(false);
            return;
        }

        switch (response.getStatus()) {
            case INITIALIZE:
                break;
            case PROGRESS:
                showProgressDialog(true);
                break;
            case FAIL:
                showProgressDialog(false);
                handleError(response);
                break;
            case SUCCESS:
                showProgressDialog(false);

                if (response.getData() != null) {
                    // The first template whose card AID equals the requested one becomes current
                    // and opens the top-up screen; for example, with cards A and B and an AID
                    // equal to B's, B's template is selected. No match, or null data, unbinds the
                    // view model and closes the activity.
                    for (TransitCardTemplate template : (List<TransitCardTemplate>) response.getData()) {
                        if (TextUtils.equals(aid, template.getTransitCard().getAid())) {
                            viewModel.setTransitCardTemplate(template);
                            startTopUpView();
                            return;
                        }
                    }
                }

                viewModel.unbind();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Detail first, then card info, each recreated or refreshed according to the same flag.
     */
    public void showContent(boolean isAutoSelectionDisabled) {
        showDetailFragment(isAutoSelectionDisabled);
        showCardInfo(isAutoSelectionDisabled);
    }

    /**
     * Passing false creates and commits a new card info fragment with a back stack entry; true
     * only refreshes one that is attached.
     */
    public void showCardInfo(boolean isAutoSelectionDisabled) {
        if (!isAutoSelectionDisabled) {
            cardInfoFragment = new TransitCardDetailFragment2();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.card_info_container, cardInfoFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            if (cardInfoFragment != null && cardInfoFragment.isAdded()) {
                cardInfoFragment.updateView();
            }
        }
    }

    /**
     * Passing false creates a new detail fragment and makes it currentFragment; true refreshes an
     * attached one and leaves currentFragment unchanged.
     */
    public void showDetailFragment(boolean isAutoSelectionDisabled) {
        if (!isAutoSelectionDisabled) {
            detailFragment = new TransitCardDetailFragment();
            currentFragment = detailFragment;
            replaceFragment(detailFragment);
        } else {
            if (detailFragment != null && detailFragment.isAdded()) {
                detailFragment.refreshDetail();
            }
        }
    }

    /**
     * The flag works the opposite way from showDetailFragment: true creates a new reminder and
     * makes it currentFragment, while false refreshes an attached one.
     */
    public void showBalanceReminder(boolean isAutoSelectionDisabled) {
        if (isAutoSelectionDisabled) {
            balanceReminderFragment = new TransitBalanceReminderFragment();
            currentFragment = balanceReminderFragment;
            replaceFragment(balanceReminderFragment);
        } else {
            if (balanceReminderFragment != null && balanceReminderFragment.isAdded()) {
                balanceReminderFragment.updateView();
            }
        }
    }

    /**
     * The reminder replaces the whole android.R.id.content area with an open transition, covering
     * the detail layout, while other fragments go into transit_card_container; both are added to
     * the back stack, which popAllBackStack later clears.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        if (fragment instanceof TransitBalanceReminderFragment) {
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(android.R.id.content, fragment, fragment.getTag())
                    .addToBackStack(fragment.getTag()).commit();
        } else {
            fragmentTransaction.replace(R.id.transit_card_container, fragment).addToBackStack(null).commit();
        }
    }

    public TransitCardDetailFragment2 getCardInfoFragment() {
        return cardInfoFragment;
    }

    public TransitCardDetailFragment getDetailFragment() {
        return detailFragment;
    }

    /**
     * Returns the field kept by showDetailFragment and showBalanceReminder, not what the
     * FragmentManager currently holds.
     */
    public final Fragment getCurrentFragment() {
        return currentFragment;
    }
}
