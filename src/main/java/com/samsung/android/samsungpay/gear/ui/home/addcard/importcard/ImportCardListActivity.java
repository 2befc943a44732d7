/*
 * Shows the cards available for import in a list backed by ImportCardAdapter. When the global
 * import flag is on it offers a refresh action; when it is off it offers a delete-selection mode.
 * Checkbox events from item layouts update selectedCount, the select-all box and the delete
 * button, and the select-all box in turn checks or clears all rows through the adapter.
 * Card-change broadcasts are listened for between onResume and onPause and reload the list.
 * Tapping a card runs checkAddCardCondition, possibly a PIN lock, then RegCardImportActivity,
 * whose result decides whether this screen closes.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegCardImportActivity;

import unnamed.ActionBarHelper;
import unnamed.BtConnectionChecker;
import unnamed.FeatureFlags;
import unnamed.LocalBroadcastHelper;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class ImportCardListActivity extends SpayBaseActivity {

    private final String TAG = ImportCardListActivity.class.getSimpleName();

    private ImportCardAdapter adapter;
    /**
     * Running count of checked rows. It moves by +1 or -1 per checkbox event, so it assumes each
     * change is reported once, and it is reset to 0 when leaving selection mode.
     */
    private int selectedCount = 0;
    private ActionBarHelper actionBarHelper;
    private Bundle savedBundle;
    private CardInfoVO selectedCard;

    private boolean resumed = false;

    private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Checkbox changes outside delete mode are not counted, and the counter is forced back
            // to zero.
            if (adapter == null || !adapter.isDeleteMode()) {
                selectedCount = 0;
                return;
            }

            selectedCount += isChecked ? 1 : -1;

            WpLogger.logAsVerbose(TAG, "onCheckedChanged : " + isChecked + " / " + selectedCount);

            setDeleteEnabled(selectedCount > 0);
            // The select-all box is set when every card is checked. Example: with 3 cards and
            // selectedCount 3 it is checked; at 2 it is unchecked.
            int cardCount = adapter.getCardListSize();
            updateActionBarSelection(cardCount);

            if (actionBarHelper != null) {
                if (selectedCount == 0) {
                    actionBarHelper.resetSelectItemsText();
                } else {
                    actionBarHelper.setSelectItemsText(selectedCount + "");
                }
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (adapter == null || !adapter.isDeleteMode()) {
                return;
            }

            // Checking the box checks every row, and each change reaches itemCheckListener. When
            // the box is unchecked because one row was unchecked, selectedCount is below the card
            // count, so the other rows stay checked; rows are cleared only when all were selected.
            if (b) {
                adapter.selectAll();
            } else if (selectedCount == adapter.getCardListSize()) {
                adapter.refreshAllLayouts();
            }
        }
    };

    /**
     * Passed to every card item; a tapped card starts the add flow.
     */
    protected ImportCardActivityListener activityListener = new ImportCardActivityListener() {
        @Override
        public void onCardSelected(CardInfoVO cardInfoVO) {
            addCard(cardInfoVO);
        }
    };

    protected BroadcastReceiver cardChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast goes to SpayCardManager first, including ones without an action.
            SpayCardManager.getInstance().handleIntent(intent);

            if (intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED":
                    refreshCardList();
                    refreshDeleteButton();
                    break;
                case "com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED":
                    refreshCardList();
                    refreshDeleteButton();
                    break;
                // Records the current time as the list's last update time before reloading. This
                // action is registered only when the global flag is on.
                case "com.samsung.android.app.spay.action.RestoreCardManager.IMPORT_SUCCESS":
                    PropertyStore2.getInstance().setImportCardListLastUpdateTime(System.currentTimeMillis());
                    refreshCardList();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void customizeActionBar() {
        // Skipped in delete mode so the selection-mode action bar is not replaced.
        if (adapter != null && adapter.isDeleteMode()) {
            return;
        }
        actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.imported_card_list_title);
            actionBarHelper.setCheckedChangeListener(selectAllListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter constructor already loads the list, so the first onResume does not reload
        // it; only later resumes do.
        resumed = false;
        savedBundle = savedInstanceState;

        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        WpLogger.logAsVerbose(TAG, "onResume : ");
        if (resumed) {
            refreshCardList();
        }

        resumed = true;

        // The filter is registered on each resume and removed in onPause, so no broadcasts are
        // handled while paused.
        IntentFilter intentFilter = new IntentFilter();
        if (FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD")) {
            intentFilter.addAction("com.samsung.android.app.spay.action.RestoreCardManager.IMPORT_SUCCESS");
        }
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED");
        intentFilter.addAction("com.samsung.android.samsungpay.gear.action.SpayCardManager.REFRESHED");
        LocalBroadcastHelper.getInstance(this).registerReceiver(cardChangeReceiver, intentFilter);

        refreshDeleteButton();
        customizeActionBar();

        // Clears a select-all box left checked while the screen is not in delete mode.
        if (actionBarHelper != null && actionBarHelper.isChecked() && adapter != null && !adapter.isDeleteMode()) {
            actionBarHelper.setChecked(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastHelper.getInstance(this).unregisterReceiver(cardChangeReceiver);
    }

    private void setupViews() {
        setContentView(R.layout.import_card_activity);

        // The listeners are set before setAdapter so every item the list creates receives them.
        adapter = new ImportCardAdapter(this);
        adapter.setCheckChangedListener(itemCheckListener);
        adapter.setImportCardActivityListener(activityListener);

        ((ListView)findViewById(R.id.add_card_list)).setAdapter(adapter);

        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty-state layout is shown only when an adapter exists and holds zero cards.
        if (adapter == null || adapter.getCardListSize() != 0) {
            findViewById(R.id.no_import_card_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_import_card_layout).setVisibility(View.VISIBLE);
        }
    }

    private void openImportingActivity() {
        // Opens the importing screen only when Bluetooth is online and the common check passes.
        if (!BtConnectionChecker.isBTOnline(this) || !SpayCommonUtils.checkWithDialog(this)) {
            return;
        }
        startActivity(new Intent(this, ImportCardListImportingActivity.class));
    }

    private void updateActionBarSelection(int count) {
        if (actionBarHelper != null) {
            if (count == selectedCount) {
                actionBarHelper.setChecked(true);
            } else {
                actionBarHelper.setChecked(false);
            }
        }
    }

    /**
     * Does nothing until the action bar helper exists. Entering selection mode hides the delete
     * button until a row is checked; leaving re-shows it and resets the counter.
     */
    private void setSelectionMode(boolean selectionMode) {
        if (adapter == null || actionBarHelper == null) {
            return;
        }

        adapter.setDeleteMode2(selectionMode);
        setDeleteEnabled(!selectionMode);

        if (selectionMode) {
            actionBarHelper.enterSelectionMode();
        } else {
            selectedCount = 0;
            actionBarHelper.exitSelectionMode();
        }
    }

    /**
     * Under the global flag there is no delete button, so visibility is left alone. Otherwise the
     * button is shown only if requested and at least one card exists.
     */
    private void setDeleteEnabled(boolean enabled) {
        if (FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD")) {
            return;
        }

        enabled = enabled && adapter != null && adapter.getCardListSize() > 0;
        if (actionBarHelper != null) {
            actionBarHelper.setActionButtonVisible(enabled);
        }
    }

    private void refreshDeleteButton() {
        // The button is visible outside delete mode, and in delete mode only while at least one
        // row is checked.
        boolean buttonVisible = (adapter != null) && ((adapter.isDeleteMode() && selectedCount > 0) || !adapter.isDeleteMode());

        setDeleteEnabled(buttonVisible);
    }

    private void refreshCardList() {
        if (adapter != null) {
            adapter.refreshCardList();
            updateEmptyView();
        }
    }

    private void addCard(CardInfoVO card) {
        checkAddCard2(card, false);
    }

    /**
     * On a PIN request the card is remembered for the retry after the PIN screen returns. On
     * success the card's fields are passed to the import registration screen. An automatic retry
     * reruns with the new DB-check flag.
     */
    private void checkAddCard2(final CardInfoVO card, boolean isDbCheckNeeded) {
        checkAddCardCondition(isDbCheckNeeded, true, new AddCardCallback() {
            public void onRequestPinLock(Intent intent) {
                selectedCard = card;

                startActivityForResult(intent, REQUEST_GEAR_PIN_LOCK_FOR_ADD);
            }

            public void onSuccess() {
                Intent intent = new Intent(ImportCardListActivity.this, RegCardImportActivity.class);
                intent.setAction("com.samsung.android.spay.cardreg.ACTION_IMPORT_CARD");
                intent.putExtra("card_reference_id", card.cardRefId);
                intent.putExtra("extra_card_brand", card.cardBrand);
                intent.putExtra("extra_card_type", card.cardType);
                intent.putExtra("extra_card_display_name", card.cardDisplayName);
                intent.putExtra("cardTags", card.cardTags);
                intent.putExtra("trType", card.trType);
                startActivityForResult(intent, 11000);
            }

            public void onAutoRetry(boolean isDbCheckNeeded, boolean isNetworkNotNeeded) {
                checkAddCard2(card, isDbCheckNeeded);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        WpLogger.logAsVerbose(TAG, "onActivityResult : " + requestCode + " / " + resultCode);
        // Result 1002 closes this screen whatever the request was.
        if (resultCode == 1002) {
            WpLogger.logInfo(TAG, "app finished");
            finish();
            return;
        }

        switch (requestCode) {
            case 11000:
            case 11010:
                // From registration, any result other than 10 is passed up and this screen closes;
                // 10 keeps the list open.
                if (resultCode != 10) {
                    setResult(resultCode);
                    finish();
                    return;
                }
                return;
            case 11003:
                // On request 11003 with RESULT_OK, adding the remembered card is tried again.
                if (resultCode == Activity.RESULT_OK) {
                    addCard(selectedCard);
                    return;
                }
                return;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                return;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu depends on the global flag: the refresh menu when it is on, the delete menu
        // when it is off.
        if (FeatureFlags.isOn("FEATURE_GLOBAL_IMPORT_CARD")) {
            getMenuInflater().inflate(R.menu.import_cards_list_menu, menu);

            if (actionBarHelper != null) {
                actionBarHelper.setOptionsMenu(menu, this, 999);
                actionBarHelper.setActionButtonVisible(true);
                menu.findItem(R.id.refresh).setContentDescription(menu.findItem(R.id.refresh).getTitle() + ", " + getResources().getString(R.string.accessibility_button));
            }
        } else {
            getMenuInflater().inflate(R.menu.deletecardmenu, menu);

            if (actionBarHelper != null) {
                actionBarHelper.setOptionsMenu(menu, this, 999);
                setDeleteEnabled(true);
            }
        }

        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                openImportingActivity();
                break;
            case R.id.deletecard_menu:
                // The delete item toggles modes. The first tap enters selection mode; the second
                // deletes the checked cards and leaves it. If no cards remain, the screen returns
                // result 10 and closes.
                if (adapter != null) {
                    if (adapter.isDeleteMode()) {
                        adapter.deleteSelectedCards();
                        setSelectionMode(false);
                        if (adapter.getCardListSize() == 0) {
                            setResult(10);
                            finish();
                        }
                    } else {
                        setSelectionMode(true);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // In delete mode, back clears all checks and leaves selection mode instead of leaving the
        // screen.
        if (adapter != null && adapter.isDeleteMode()) {
            adapter.refreshAllLayouts();
            setSelectionMode(false);
            return;
        }
        setResult(10);
        super.onBackPressed();
    }

    public Bundle getSavedBundle() {
        return savedBundle;
    }

    /**
     * Lets the adapter add the inline dialog state to the saved bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (adapter != null) {
            adapter.saveState(outState);
        }
    }

    public interface ImportCardActivityListener {
        void onCardSelected(CardInfoVO cardInfoVO);
    }
}
