/*
 * Runs card registration starting at the card editing step, using card data handed over in an
 * import intent. onCreate takes the data from the extras of an ACTION_IMPORT_CARD intent, or else
 * from the saved-instance bundle when the activity is recreated. setCardImportData then pushes
 * that data into the RegistrationController singleton and sets startStep to EditCard.
 * onSaveInstanceState writes the same six string keys back, so a recreated activity can seed the
 * controller again; the scenario is driven by RegCardImportScenarioManager.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.RegCardImportScenarioManager;

import unnamed.WpLogger;

public class RegCardImportActivity extends RegistrationActivity {
    private static final String EXTRA_CARD_BRAND = "extra_card_brand";
    private static final String EXTRA_CARD_DISPLAY_NAME = "extra_card_display_name";
    private static final String EXTRA_CARD_TAGS = "cardTags";
    private static final String EXTRA_CARD_TYPE = "extra_card_type";
    private static final String EXTRA_CARD_TYPE_REF_ID = "card_reference_id";
    private static final String EXTRA_TR_TYPE = "trType";
    public static final String logTag = "RegCardImportActivity";
    /**
     * The bundle the card data came from, kept so onSaveInstanceState can copy it; null means
     * nothing is saved.
     */
    public Bundle cardImportData = null;

    /**
     * With a null bundle this only logs, leaving the controller and startStep untouched.
     */
    public final void setCardImportData(Bundle seedData) {
        if (seedData == null) {
            WpLogger.logInfo(logTag, "setCardImportData : null");
            return;
        }
        String cardType = seedData.getString(EXTRA_CARD_TYPE);
        String cardName = seedData.getString(EXTRA_CARD_DISPLAY_NAME);
        String trType = seedData.getString(EXTRA_TR_TYPE);
        RegistrationController controller = RegistrationController.getInstance();
        // Argument order is brand, type, reference id, display name, tags; display name and type
        // are also written to the enroll card info below.
        controller.setCardReferenceInfo(seedData.getString(EXTRA_CARD_BRAND), cardType, seedData.getString(EXTRA_CARD_TYPE_REF_ID), cardName, seedData.getString(EXTRA_CARD_TAGS));
        controller.getEnrollCardInfo().setCardDisplayName(cardName);
        controller.getEnrollCardInfo().setCardType(cardType);
        controller.getEnrollCardInfoSdk().setTrType(trType);
        startStep = RegistrationScenarioManagerBase.RegStep.EditCard;
        // Clearing the action makes a recreated activity, which gets the same intent back, take
        // the saved-instance branch of onCreate instead of importing again.
        getIntent().setAction("");
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive code 10.
        setResult(10);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WpLogger.logInfo(logTag, "onConfigurationChanged : " + newConfig);
    }

    @Override
    public RegistrationScenarioManager createScenarioManager() {
        return new RegCardImportScenarioManager(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WpLogger.logInfo(logTag, "onCreate() : ");
        // Reached on recreation, on a launch without the import action, or after setCardImportData
        // cleared the action.
        if (intent == null || !"com.samsung.android.spay.cardreg.ACTION_IMPORT_CARD".equals(intent.getAction())) {
            // When either inherited flag is set, the card data is not reapplied to the controller
            // and cardImportData stays null.
            if (mIsStartedIdV || mIsDone) {
                WpLogger.logInfo(logTag, "onCreate() : saved instance idv/regDone");
                return;
            }
            WpLogger.logInfo(logTag, "onCreate() : saved instance");
            // On a plain launch savedInstanceState is null, so setCardImportData only logs.
            this.cardImportData = savedInstanceState;
            setCardImportData(savedInstanceState);
            return;
        }
        WpLogger.logInfo(logTag, "getAction() : " + getIntent().getAction());
        this.cardImportData = intent.getExtras();
        setCardImportData(this.cardImportData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WpLogger.logInfo(logTag, "onSaveInstanceState : ");
        Bundle bundle = this.cardImportData;
        if (bundle == null) {
            WpLogger.logInfo(logTag, "onSaveInstanceState : nothing to save");
            return;
        }
        // The six keys mirror those read in setCardImportData, so the saved bundle can be passed
        // straight back into it.
        outState.putString(EXTRA_CARD_TYPE, bundle.getString(EXTRA_CARD_TYPE));
        outState.putString(EXTRA_CARD_DISPLAY_NAME, this.cardImportData.getString(EXTRA_CARD_DISPLAY_NAME));
        outState.putString(EXTRA_CARD_BRAND, this.cardImportData.getString(EXTRA_CARD_BRAND));
        outState.putString(EXTRA_CARD_TYPE_REF_ID, this.cardImportData.getString(EXTRA_CARD_TYPE_REF_ID));
        outState.putString(EXTRA_CARD_TAGS, this.cardImportData.getString(EXTRA_CARD_TAGS));
        outState.putString(EXTRA_TR_TYPE, this.cardImportData.getString(EXTRA_TR_TYPE));
    }
}
