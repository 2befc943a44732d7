/*
 * Drives the access-card detail screen. A main container holds either the card list or the card
 * design fragment, and a separate card-info container holds the default-card fragment. Add,
 * delete, update and query-detail operations are started on the lazily built view model, and each
 * returned LiveData is observed by a handler that drives the progress dialog; successful adds,
 * deletes and updates, and some failed ones, lead back to observeQueryDetail. A successful query
 * closes the screen when no cards remain and otherwise refreshes the content views. onResume reads
 * the current intent to sync the default card, jump to the add flow, or copy an action type and
 * card into the model before querying details. A local broadcast receiver is registered in
 * onCreate and unregistered in onDestroy, with a preference flag tracking it.
 */
package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.receiver.AccessCardReceiver;
import com.samsung.android.samsungpay.gear.china.ui.BaseActivity;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivity;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.help.AccessCardHelpActivity;
import com.samsung.android.samsungpay.gear.china.ui.defaultcard.DefaultCardSettingActivity;

import java.util.NoSuchElementException;

import unnamed.AccessCardDesignFragment;
import unnamed.AccessCardPreferences;
import unnamed.AccessCardUtils;
import unnamed.AccessCardViewModel2;
import unnamed.ActivityCallbacks;
import unnamed.ActivityUtils;
import unnamed.CardListFragment;
import unnamed.DefaultCardFragment;
import unnamed.DeviceSupportUtils;
import unnamed.ErrorMapper;
import unnamed.LocalBroadcastHelper;
import unnamed.ProgressDialog2;
import unnamed.ViewModelFactory;
import unnamed.WpLogger;

public class AccessCardInfoActivity extends BaseActivity {
    public static final String TAG = AccessCardInfoActivity.class.getSimpleName();

    public AccessCardViewModel2 model;
    public ProgressDialog2 progressDialog;
    public AccessCardDesignFragment designFragment;
    public CardListFragment cardListFragment;
    public DefaultCardFragment defaultCardFragment;
    public AccessCardReceiver receiver;

    /**
     * Finishes this activity and those below it in the same task; the dialog arguments are
     * ignored.
     */
    private void closeApp(DialogInterface dialog, int which) {
        finishAffinity();
    }

    /**
     * Observer for the add operation; a null response only hides the progress dialog.
     */
    private void handleAddCardResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG, "onAddCard, response is null");
            showProgressDialog(false);
            return;
        }

        switch (response.getStatus()) {
            case PROGRESS:
                showProgressDialog(true);

                // While the add runs, the list is refreshed only if its fragment is attached;
                // otherwise nothing is redrawn.
                if (cardListFragment != null && cardListFragment.isAdded()) {
                    cardListFragment.refreshCardList();
                }
                break;

            case SUCCESS:
                showProgressDialog(false);

                // Reset blank card UID
                if (!TextUtils.isEmpty(AccessCardPreferences.getInstance().getBlankCardUid())) {
                    AccessCardPreferences.getInstance().setBlankCardUid("");
                }
                observeQueryDetail();
                break;

            case FAIL:
                showProgressDialog(false);

                // A failed add whose card still reports the CREATED status value is not shown as
                // an error; details are re-queried instead. Example: data with status equal to
                // EAccessCardStatus.CREATED leads to observeQueryDetail, while any other status,
                // or no data, updates the list and opens the error dialog.
                boolean isPendingDeleted = false;
                if (response.getData() != null) {
                    AccessCard card = (AccessCard) response.getData();
                    if (EAccessCardStatus.CREATED.getValue() == card.getCardStatus()) {
                        isPendingDeleted = true;
                    }
                }

                if (isPendingDeleted) {
                    observeQueryDetail();
                } else {
                    // With true, an attached list is updated in place; no new list fragment is
                    // created.
                    showCardListView(true);
                    showError(response.getThrowable());
                }
                break;

            default:
                break;
        }
    }

    private void handleDeleteCardResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG, "onDeleteCard, response is null");
            showProgressDialog(false);
            return;
        }

        switch (response.getStatus()) {
            case PROGRESS:
                showProgressDialog(true);

                if (cardListFragment != null && cardListFragment.isAdded()) {
                    cardListFragment.refreshCardList();
                }
                break;

            case SUCCESS:
                showProgressDialog(false);
                observeQueryDetail();
                break;

            case FAIL:
                showProgressDialog(false);

                // A failed delete whose card reports DELETED or UNKNOWN is treated as gone, so
                // details are re-queried instead of showing an error.
                boolean isDeleted = false;
                if (response.getData() != null) {
                    AccessCard card = (AccessCard) response.getData();
                    if (EAccessCardStatus.DELETED.getValue() == card.getCardStatus() ||
                            EAccessCardStatus.UNKNOWN.getValue() == card.getCardStatus())
                        isDeleted = true;
                }

                if (isDeleted) {
                    observeQueryDetail();
                } else {
                    showCardListView(true);
                    showError(response.getThrowable());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Observer for the detail query: INITIALIZE shows the dialog, while PROGRESS redraws the
     * content views without touching the dialog.
     */
    private void handleQueryDetailResponse(BaseCardResponse response) {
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
                showContentViews(isContentLoaded());
                break;

            case SUCCESS:
                showProgressDialog(false);

                // With no cards left, the model is unbound and the screen closes; the title and
                // views are not touched.
                if (model.getCardCount() == 0) {
                    model.unbind();
                    finish();

                    return;
                }

                // The title and theme are updated only while the card list is attached.
                if (isContentLoaded()) {
                    updateActionBarTitle();
                }

                // If the list is attached, this updates the list data and clears the default card
                // on the attached default-card fragment; otherwise new list and default-card
                // fragments are created and committed.
                showContentViews(isContentLoaded());
                break;

            case FAIL:
                showProgressDialog(false);
                handleException(response);
                break;

            default:
                break;
        }
    }

    /**
     * Only PROGRESS, SUCCESS and FAIL are acted on, and any other status is ignored. On success
     * the dialog stays up, because the detail query that follows hides it when it succeeds or
     * fails.
     */
    private void handleUpdateCardResponse(BaseCardResponse response) {
        if (response == null) {
            WpLogger.logDebug(TAG, "onUpdateCard, response is null");
            showProgressDialog(false);
            return;
        }

        ECardStatus status = response.getStatus();
        if (ECardStatus.PROGRESS.equals(status)) {
            showProgressDialog(true);
            showContentViews(isContentLoaded());

        } else if (ECardStatus.SUCCESS.equals(status)) {
            observeQueryDetail();

        } else if (ECardStatus.FAIL.equals(status)) {
            showProgressDialog(false);
            handleException(response);
        }
    }

    @Nullable
    public final Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.access_card_container);
    }

    /**
     * Built through ViewModelProvider with this activity as owner, so later calls and recreated
     * instances after a configuration change get the same view model.
     */
    public AccessCardViewModel2 getModel() {
        if (model == null) {
            model = new ViewModelProvider(this, new ViewModelFactory(this)).get(AccessCardViewModel2.class);
        }

        return model;
    }

    /**
     * A NoSuchElementException or IllegalStateException unbinds the model and closes the screen;
     * any other throwable, or none at all, goes to the error dialog.
     */
    public final void handleException(@NonNull BaseCardResponse response) {
        Throwable throwable = response.getThrowable();
        if (throwable != null) {
            WpLogger.logDebug(TAG, "handleException: " + throwable);
            if (throwable instanceof NoSuchElementException
                    || throwable instanceof IllegalStateException) {
                model.unbind();
                finish();

                return;
            }
        }

        showError(response.getThrowable());
    }

    /**
     * The design fragment gets scrolling off, the design subtitle and the default theme; any other
     * fragment gets scrolling on, the card subtitle and theme colours based on the loaded state.
     * The menu is then invalidated, so onCreateOptionsMenu re-runs and the add-card menu follows
     * the new scrollable flag.
     */
    public void updateActionBarTitle() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            WpLogger.logDebug(TAG, "getActionBarTitle, fragment is null");
            return;
        }

        if (fragment instanceof AccessCardDesignFragment) {
            model.setScrollable(false);

            setActionBarSubtitleRes(R.string.access_card_design_title);
            applyDefaultTheme();
        } else {
            model.setScrollable(true);

            setActionBarSubtitleRes(R.string.access_card_title);
            applyThemeColors(isContentLoaded(), true);
        }

        invalidateOptionsMenu();
    }

    /** The card views are on screen: the card list is attached (false on a fresh screen). */
    private boolean isContentLoaded() {
        return cardListFragment != null && cardListFragment.isAdded();
    }

    /**
     * commit is asynchronous, so the fragment is not attached yet when this returns;
     * isContentLoaded can still be false right after a replace.
     */
    public void replaceFragment(@NonNull Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.access_card_container, fragment)
                .commit();
    }

    /**
     * Listens on the local broadcast helper for the add, sync-default-card and write-blank-card
     * actions, and marks the registration in preferences; onDestroy clears both.
     */
    public final void registerAccessCardReceiver() {
        receiver = new AccessCardReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.samsungpay.gear.china.ACTION_ADD_ACCESS_CARD");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.china.ACTION_WRITE_BLANK_CARD");
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, intentFilter);

        AccessCardPreferences.getInstance().setReceiverRegistered(true);
    }

    public void observeAddCard() {
        WpLogger.logVerbose(TAG, "onAddCard");
        // Every observe call here is tied to this activity's lifecycle, so no handler runs after
        // the activity is destroyed.
        model.startAddCard().observe(this, this::handleAddCardResponse);
    }

    public void observeDeleteCard() {
        WpLogger.logVerbose(TAG, "onDeleteCard");
        model.startDeleteCard().observe(this, this::handleDeleteCardResponse);
    }

    public void observeQueryDetail() {
        WpLogger.logVerbose(TAG, "onQueryDetail");
        model.startQueryDetail().observe(this, this::handleQueryDetailResponse);
    }

    public void observeUpdateCard() {
        WpLogger.logVerbose(TAG, "onUpdateCard");
        model.startUpdateCard().observe(this, this::handleUpdateCardResponse);
    }

    public void startAddCardView() {
        WpLogger.logVerbose(TAG, "startAddCardView");

        // The model is unbound before leaving for the add flow. Passing CLEAR_TOP with SINGLE_TOP
        // brings an existing target activity in the task to the front instead of stacking a new
        // one.
        model.unbind();

        Bundle bundle = new Bundle();
        bundle.putBoolean("ADD_ACCESS_CARD_FLAG", false);
        bundle.putBoolean("SUPPORT_CARD_FLAG", false);
        startActivityWithExtras(AccessCardAddActivity.class, bundle,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void startDefaultSettingView() {
        WpLogger.logVerbose(TAG, "startDefaultSettingView");

        model.unbind();

        Bundle bundle = new Bundle();
        // Tells the settings screen which class started it and that the action is a detail query.
        bundle.putString("EXTRA_START_FROM", this.getClass().getName());
        bundle.putInt("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_QUERY_DETAIL.getValue());
        startActivityWithExtras(DefaultCardSettingActivity.class, bundle,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void startHelpView() {
        WpLogger.logVerbose(TAG, "startHelpView");

        Bundle bundle = new Bundle();
        // The flag is true only when the card is blank and has not been written yet.
        bundle.putBoolean("BLANK_CARD_FLAG",
                (model.isCardBlank() && !model.isWritten()));

        startActivityWithExtras(AccessCardHelpActivity.class, bundle,
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * With true, a new design fragment replaces whatever is in the main container. With false,
     * nothing is removed; the card name is only saved on an attached design fragment.
     */
    public void showDesignView(boolean show) {
        if (show) {
            designFragment = new AccessCardDesignFragment();
            replaceFragment(designFragment);

        } else if (designFragment != null && designFragment.isAdded()) {
            designFragment.saveCardName();
        }
    }

    /**
     * With false, a new default-card fragment is committed into the card-info container. With
     * true, the default card is cleared on an attached fragment; if none is attached, nothing
     * happens.
     */
    public void showCardInfoView(boolean show) {
        if (!show) {
            defaultCardFragment = new DefaultCardFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.card_info_container, defaultCardFragment)
                    .commit();

        } else if (defaultCardFragment != null && defaultCardFragment.isAdded()) {
            defaultCardFragment.clearDefaultCard();
        }
    }

    /**
     * The same flag drives both containers. Example: if the list is attached, true updates it and
     * clears the default card; false recreates both fragments.
     */
    public void showContentViews(boolean isScrollable) {
        showCardListView(isScrollable);
        showCardInfoView(isScrollable);
    }

    public void showCardListView(boolean show) {
        if (!show) {
            cardListFragment = new CardListFragment();
            replaceFragment(cardListFragment);

        } else if (cardListFragment != null && cardListFragment.isAdded()) {
            cardListFragment.updateData();
        }
    }

    public void showError(final Throwable error) {
        showErrorDialog(this,
                ErrorMapper.getAccessCardErrorCodes(error), false);
    }

    public void showProgressDialog(final boolean enabled) {
        ActivityUtils.showProgressDialog(progressDialog, enabled);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the model exists and while a service is running.
        if (model == null) {
            WpLogger.logDebug(TAG, "onBackPressed, mModel is null");
            return;
        }

        if (model.isServiceRunning()) {
            return;
        }

        // Leaving the design fragment puts new list and default-card fragments in place and then
        // starts the card update. From any other fragment, the model is unbound and the screen
        // closes.
        if (getCurrentFragment() instanceof AccessCardDesignFragment) {
            showContentViews(false);
            observeUpdateCard();

        } else {
            model.unbind();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        WpLogger.logVerbose(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        // load views when configuration changed
        updateActionBarTitle();

        // After a configuration change, the design fragment stays and only saves its card name;
        // otherwise the list and default-card fragments are rebuilt.
        if (getCurrentFragment() instanceof AccessCardDesignFragment) {
            showDesignView(false);
        } else {
            showContentViews(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logVerbose(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        context = this;
        model = getModel();
        model.setShouldNotify(false);

        progressDialog = new ProgressDialog2(this, R.style.Common_ProgressDialog);

        // Set view only once
        setContentView(R.layout.access_card_view);
        ActivityUtils.setUnlockScreen(this);

        registerAccessCardReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        WpLogger.logVerbose(TAG, "onCreateOptionsMenu");

        // The menu is inflated only while scrolling is on, which updateActionBarTitle turns off
        // for the design fragment. The add item is shown only when the policy allows it, and
        // setupActionMenu runs either way.
        if (model.isScrollable()) {
            getMenuInflater().inflate(R.menu.add_card_menu_cn, menu);

            MenuItem item = menu.findItem(R.id.menu_add_card);
            if (item != null)
                item.setVisible(AccessCardUtils.isPolicyAllowed());
        }
        setupActionMenu(menu);

        return true;
    }

    @Override
    public void onDestroy() {
        WpLogger.logVerbose(TAG, "onDestroy");
        // Undoes the registration from onCreate and resets the preference flag to match.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
        AccessCardPreferences.getInstance().setReceiverRegistered(false);

        ActivityCallbacks.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        WpLogger.logVerbose(TAG, "onNewIntent: " + intent);
        super.onNewIntent(intent);
        // Storing the new intent lets the onResume that follows see its action and extras.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        WpLogger.logVerbose(TAG, "onOptionsItemSelected");

        // While a service runs, every item, including home, is consumed and only a toast is shown.
        if (model.isServiceRunning()) {
            showToast(getString(R.string.service_unavailable_while_performing_actions));
            return true;
        }

        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            onBackPressed();
            return true;
        }

        if (R.id.menu_add_card == itemId) {
            if (!ActivityUtils.checkDataConnectionWithPopup(this)) {
                WpLogger.logDebug(TAG, "no network with popup");
                return true;
            }
            if (!ActivityUtils.checkBTConnectionWithPopup(this)) {
                WpLogger.logDebug(TAG, "no BT connection with popup");
                return true;
            }
            // After the add flow starts this screen finishes, yet the call still falls through to
            // the superclass handler.
            startAddCardView();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        WpLogger.logVerbose(TAG, "onPause");
        // Clearing the intent means its action is handled only on the first resume after it
        // arrives; later resumes rely on the action type already stored in the model.
        setIntent(null);

        super.onPause();
    }

    @Override
    public void onResume() {
        WpLogger.logVerbose(TAG, "onResume");
        super.onResume();

        if (!DeviceSupportUtils.isSupportedWatch()) {
            // The unsupported-watch dialog is shown, but the rest of onResume still runs.
            ActivityUtils.showErrorDialog(this, 0, R.string.error_unsupported_watch,
                    (dialog, which) -> closeApp(dialog, which));
        }

        // DO NOT handle response when access card design fragment is shown
        if (getCurrentFragment() instanceof AccessCardDesignFragment) {
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if ("com.samsung.android.samsungpay.gear.china.ACTION_SYNC_DEFAULT_CARD".equals(action)) {
                // The sync runs only if a default-card fragment is attached, and the detail query
                // below is skipped either way.
                if (defaultCardFragment != null && defaultCardFragment.isAdded()) {
                    defaultCardFragment.syncDefaultCard();
                }
                return;

            } else if ("com.samsung.android.samsungpay.gear.china.ACTION_ADD_ACCESS_CARD".equals(action)) {
                startAddCardView();
                finish();
                return;

            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // A missing action key yields 0 and a missing card yields null, and both
                    // overwrite what the model held.
                    model.setActionType(bundle.getInt("EXTRA_ACTION_TYPE"));
                    model.setAccessCard((AccessCard) bundle.getParcelable("EXTRA_ACCESS_CARD"));
                }
            }
        }

        // Only the write and query-detail action types start a detail query; any other type leaves
        // the views as they are.
        EActionType actionType = EActionType.getEnum(model.getActionType());
        WpLogger.logVerbose(TAG, "onResume, actionType: " + actionType.name());
        if (EActionType.ACCESS_CARD_WRITE.equals(actionType)
                || EActionType.ACCESS_CARD_QUERY_DETAIL.equals(actionType)) {
            observeQueryDetail();
        }
    }

    public DefaultCardFragment getDefaultCardFragment() { return defaultCardFragment; }
    public CardListFragment getCardListFragment() { return cardListFragment; }

    /**
     * Shows or hides the info panel of the selected card (card_info_container).
     */
    public void setPreviewVisible(boolean visible) {
        findViewById(R.id.card_info_container).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
