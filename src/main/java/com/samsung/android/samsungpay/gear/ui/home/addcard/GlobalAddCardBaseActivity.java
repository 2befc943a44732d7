/*
 * Common base for add-card screens. onCreate reads the add-card type, lets the subclass fill
 * mItems, then adds each item to the list layout with a shared click listener. Clicks pass their
 * layout ID to the subclass, which starts either the import flow or card registration. Results
 * return by request code: 11020 leads on to the import list (11010); 11010 and 11000 finish with
 * the child's result unless it is 10 or 5; 11003 reruns checkAddCard. checkAddCard ends in
 * startCardRegistration, which opens the card list activity only when no OCR instance is counted.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardmgr.MainScenarioManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCRBase;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListImportingActivity;
import com.samsung.android.samsungpay.gear.ui.home.addcard.view.AddCardBaseLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.ActivityRegistry;
import unnamed.ActivityUtil;
import unnamed.BtConnectionChecker;
import unnamed.FeatureFlags;
import unnamed.NoticeDialog;
import unnamed.PropertyStore2;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public abstract class GlobalAddCardBaseActivity extends SpayBaseActivity {

    public static final String TAG = "GlobalAddCardBaseActivity";

    public LinearLayout mListLayout;

    /**
     * Filled by buildAddCardItems before populateCardList runs; the list order is the on-screen
     * order.
     */
    public ArrayList<AddCardBaseLayout> mItems = new ArrayList<AddCardBaseLayout>();

    // Add-card type from EXTRA_ADD_CARD_TYPE; 1 is the default payment card flow
    public int mAddCardType = 1;

    public Handler mHandler = new Handler();

    public View.OnClickListener mItemClickListener;

    public GlobalAddCardBaseActivity() {
        // Built in the constructor, so the listener exists before populateCardList attaches it
        // during onCreate.
        mItemClickListener = view -> onAddCardItemClick(view);
    }

    private void onAddCardItemClick(View view) {
        if (!SpayCommonUtils.isAvailableWithin(1000)) {
            return;
        }

        // Only AddCardBaseLayout views carry a layout ID; other views are ignored.
        if (view instanceof AddCardBaseLayout) {
            onAddCardOptionSelected(((AddCardBaseLayout) view).getLayoutID());
        }

    }

    public abstract void onAddCardOptionSelected(int layoutId);

    public abstract void buildAddCardItems();

    /**
     * When ActivityUtil finds no importable cards, shows a notice dialog and returns false.
     * startImportCard calls it when the global import feature is off.
     */
    public final boolean canImportCards() {
        List<CardInfoVO> cardVOList = ActivityUtil.getImportableCards(this);

        if (cardVOList.isEmpty()) {
            NoticeDialog dialog = new NoticeDialog(GlobalAddCardBaseActivity.this);
            dialog.setMessageRes(R.string.no_cards_can_be_imported);
            dialog.setPositiveButton(R.string.ok_dialog_button);
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the limit dialog itself, so callers only need to return on true. A null card list
     * counts as not full. Example: with a limit of 10, ten registered cards return true.
     */
    public boolean isCardLimitReached() {
        MainScenarioManager msm = (MainScenarioManager) ActivityRegistry.getInstance().getCardManager(this);
        ArrayList<CardInfoVO> registeredCardList = msm.getCardList();

        if (registeredCardList != null) {
            if (registeredCardList.size() >= ActivityUtil.getCardLimit()) {
                ActivityUtil.showCardLimitDialog(GlobalAddCardBaseActivity.this);
                return true;
            }
        }

        return false;
    }

    public void startImportCard() {
        // With the feature on, a last update time of -1 routes through the importing screen, which
        // opens only when Bluetooth is online and the dialog check passes. Any other time opens
        // the list directly.
        if (FeatureFlags.isEnabled("FEATURE_GLOBAL_IMPORT_CARD")) {
            if (PropertyStore2.getInstance().getImportCardListLastUpdateTime() == -1) {
                if (BtConnectionChecker.isBTOnline(this) && SpayCommonUtils.checkWithDialog(this)) {
                    Intent intent = new Intent(this, ImportCardListImportingActivity.class);
                    intent.putExtra("EXTRA_CARD_IMPORTING_LAUNCHED_FROM_ADD_CARD", true);
                    startActivityForResult(intent, 11020);
                }
            } else {
                Intent intent = new Intent(this, ImportCardListActivity.class);
                startActivityForResult(intent, 11010);
            }
        } else {
            if (canImportCards()) {
                Intent intent = new Intent(this, ImportCardListActivity.class);
                startActivityForResult(intent, 11010);
            }
        }
    }

    @Override
    public void customizeActionBar() {
        ActionBarHelper actionBar = getActionBarHelper();
        if (actionBar != null) {
            if (mAddCardType == 1) {
                actionBar.setActionBarTitle(R.string.menu_add_main);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WpLogger.logAsVerbose(TAG, "onActivityResult : " + requestCode + " / " + resultCode);

        // Result 1002 finishes this screen for every request code, before the switch is reached.
        if (resultCode == 1002) {
            WpLogger.logInfo(TAG, "app finished");
            finish();
            return;
        }

        switch (requestCode) {
            case 11020:
                if (resultCode == Activity.RESULT_OK) {
                    Intent listIntent = new Intent(this, ImportCardListActivity.class);
                    startActivityForResult(listIntent, 11010);
                }
                break;
            case 11010:
            case 11000:
                // Results 10 and 5 keep this screen open. Any other result, including RESULT_OK
                // and RESULT_CANCELED, is passed back to the caller and closes the screen.
                if (resultCode != 10 &&
                        resultCode != 5) {
                    setResult(resultCode);
                    finish();
                }
                break;
            case 11003:
                if (resultCode == Activity.RESULT_OK) {
                    checkAddCard(false, false);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WpLogger.logAsVerbose(TAG, "onCreate : ");
        // Window flags are applied before super.onCreate, using this activity's handler.
        ActivityUtil.applyWindowFlags(getWindow(), this.mHandler, this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.add_card_activity);
        mListLayout = (LinearLayout) findViewById(R.id.add_card_list_layout);

        Intent i = getIntent();
        // Without the extra, mAddCardType keeps its default of 1.
        if (i != null && i.hasExtra("EXTRA_ADD_CARD_TYPE")) {
            mAddCardType = i.getIntExtra("EXTRA_ADD_CARD_TYPE", 1);
        }

        // buildAddCardItems must run before populateCardList, which only adds what mItems holds,
        // and mListLayout must be set before both.
        buildAddCardItems();
        populateCardList();
        SpayCommonUtils.resetState();
    }

    @Override
    public void checkAddCard(final boolean bIsAutoRetry, boolean needPermissionAlert) {
        // On success, card registration starts. An auto-retry re-enters checkAddCard with the
        // flags it is given, and a PIN lock request is started under
        // REQUEST_GEAR_PIN_LOCK_FOR_ADD.
        checkAddCardCondition(bIsAutoRetry, needPermissionAlert, new AddCardCallback() {
            @Override
            public void onSuccess() {
                launchCardRegistration(GlobalAddCardBaseActivity.this);
            }

            @Override
            public void onAutoRetry(boolean bIsAutoRetry, boolean needPermissionAlert) {
                checkAddCard(bIsAutoRetry, needPermissionAlert);
            }

            @Override
            public void onRequestPinLock(Intent intent) {
                startActivityForResult(intent, REQUEST_GEAR_PIN_LOCK_FOR_ADD);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Request 0 retries the add-card check either way: with no alert when every
                // permission is granted, and with needPermissionAlert set otherwise.
                if (RuntimePermission.allGranted(grantResults)) {
                    checkAddCard(false, false);
                } else {
                    checkAddCard(false, true);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        WpLogger.logAsVerbose(TAG, "onResume : ");
        super.onResume();
        // The action bar is customized on every resume, and a title is set only for type 1.
        customizeActionBar();
    }

    public final void startCardRegistration() {
        Intent intent = new Intent(GlobalAddCardBaseActivity.this, ActivityRegistry
                .getInstance().cardListActivityClass);

        // In card edit mode the intent carries the edit fragment action for the card list
        // activity.
        if (ActivityUtil.isCardEditMode(this)) {
            intent.setAction("com.samsung.android.samsungpay.gear.cardreg.cardedit.RegEditCardFragment");
        }

        // CCR
        if (OCRBase.nInstanceCount == 0) {
            // Reached only when OCRBase.nInstanceCount is 0; for any other count the else branch
            // logs a warning and no screen opens.
            WpLogger.logInfo(TAG, "OCR.mOCRContextNum == 0");
            startActivityForResult(intent, 11000);
        } else {
            WpLogger.logWarning(TAG, "OCR error " + OCRBase.nInstanceCount);
        }
    }

    public final void populateCardList() {
        WpLogger.logAsVerbose(TAG, "initAddCardList : " + mItems.size());
        // Items without a layout ID are added to the screen but get no click listener.
        for (AddCardBaseLayout item : mItems) {
            mListLayout.addView(item);

            if (item.hasLayoutID()) {
                item.setOnClickListener(mItemClickListener);
            }
        }
    }

    /**
     * Static entry point used by checkAddCard's success callback.
     */
    public static void launchCardRegistration(GlobalAddCardBaseActivity activity) {
        activity.startCardRegistration();
    }
}
