/*
 * Sets the subtitle of the transit home-module item from cached transit preferences, and refreshes
 * that cache through the payment operation layer. updateTransitItem chooses a subtitle from the
 * cached default-app, NFC and transit-enabled values, falling back to a country-dependent service
 * name. requestTransitState fetches the transit status, writes its three values into the
 * preferences and then asks the module base to refresh its badges. refreshTransitStateIfStale
 * limits that request using the shared timestamp in HomeModuleItemStatus.
 */
package com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.TransitStatusResult;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleItemsBase;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.items.HomeModuleItem;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.model.HomeModuleItemStatus;

import unnamed.ActivityUtil;
import unnamed.FeatureFlags;
import unnamed.OpenloopPreferences;
import unnamed.RequestState;
import unnamed.TransitHelper;
import unnamed.WpLogger;

public class HomeModuleItemUtil {

    private static final String TAG = "HomeModuleItemUtil";

    /**
     * Builds the brand name, " ****" and the last four digits of the card whose id is stored as
     * the transit card; returns null when no id is stored, the card is not found, or its last four
     * digits are empty.
     */
    public static String getMaskedCardLabel() {
        String checkTransitCardID = OpenloopPreferences.getInstance().getCheckTransitCard();
        if ( checkTransitCardID == null ) {
            return null;
        } else {
            CardInfoVO cardInfo = SpayCardManager.getInstance().getCardInfo( checkTransitCardID );
            if ( cardInfo != null && !TextUtils.isEmpty( cardInfo.lastFourDigits ) ) {
                return ActivityUtil.getCardBrandName( cardInfo.cardBrand ) + " ****" + cardInfo.lastFourDigits;
            }
            return null;
        }
    }

    public static void setTransitServiceName(HomeModuleItem item) {
        if ( CountryISOSelector.isCurrentCountryIn( CountryISOSelector.Country.GB ) ) {
            item.setSubtitleRes( R.string.transit_module_service_name_uk );
        } else {
            item.setSubtitleRes( R.string.transit_module_service_name );
        }
    }

    public static void launchTransitActivity(Context context) {
        Intent intent = TransitHelper.getTransitIntent(context);
        context.startActivity(intent);
    }

    public static void updateTransitItem(HomeModuleItem item) {
        if (!FeatureFlags.isEnabled("F_SUPPORT_OPEN_LOOP_TAPNGO")) {
            return;
        }
        // The checks run in order: default app, then NFC, then transit enabled. The card label is
        // tried only when all three equal 1, and an empty label falls back to the service name.
        if ( OpenloopPreferences.getInstance().getSamsungPayDefaultApp() != 1 ) {
            item.setSubtitleRes( R.string.not_available );
        } else if ( OpenloopPreferences.getInstance().getWatchNfcStatus() != 1 ) {
            item.setSubtitleRes( R.string.nfc_off );
        } else if ( OpenloopPreferences.getInstance().getCheckTransitEnabled() != 1 ) {
            HomeModuleItemUtil.setTransitServiceName( item );
        } else {
            String maskedCardLabel = HomeModuleItemUtil.getMaskedCardLabel();
            if ( TextUtils.isEmpty( maskedCardLabel ) ) {
                HomeModuleItemUtil.setTransitServiceName( item );
            } else {
                item.setSubtitle( maskedCardLabel );
            }
        }
    }

    public static void refreshTransitStateIfStale(HomeModuleItemsBase homeModuleItemsBase) {
        // 1000 * 60 * 2 is two minutes in milliseconds. The timestamp is stored before the request
        // is sent, so further calls within two minutes send nothing even if the request fails. The
        // status object starts with the current time on first access, so the first call in a
        // process sees an age of about zero and sends nothing.
        if ( System.currentTimeMillis() - HomeModuleItemStatus.getTimestamp() > 1000 * 60 * 2 ) {
            HomeModuleItemStatus.setTimestamp( System.currentTimeMillis() );
            requestTransitState( homeModuleItemsBase );
        }
    }

    public static void requestTransitState(HomeModuleItemsBase homeModuleItemsBase) {
        WpLogger.logInfo( TAG, "getTransitState()" );

        PaymentOperation.getInstance().getTransitStatus(new PaymentOperation.ResultListener() {
            @Override
            public void onSuccess(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                // The payload is read as a TransitStatusResult; its values replace the preferences
                // that updateTransitItem reads, and the badges are refreshed only after all three
                // are stored.
                TransitStatusResult transitStatusResult = (TransitStatusResult) requestState.getPayload();
                WpLogger.logVerbose( TAG, "transitStateResult, nfc Status : " + transitStatusResult.getNfcStatus() + " / enrollment Id : " + transitStatusResult.getEnrollmentId() );

                OpenloopPreferences.getInstance().setWatchNfcStatus( transitStatusResult.getNfcStatus() );
                OpenloopPreferences.getInstance().setCheckTransitCard( transitStatusResult.getEnrollmentId() );
                OpenloopPreferences.getInstance().setSamsungPayDefaultApp( transitStatusResult.getDefaultAppStatus() );

                homeModuleItemsBase.refreshModuleBadges();

            }

            @Override
            public void onFail(PaymentOperationStatus.EResult eResult, PaymentOperationStatus.EStatus eStatus, int i, RequestState requestState) {
                // do nothing
            }
        } );

    }

}
