/*
 * Builds the Idemia enrollment payload as one flat JSON object of card fields plus a
 * billing-address object; this handler produces no provisioning payload. Any exception during
 * enrollment is logged and yields null.
 */
package com.samsung.android.spaycf.core.datahandlers;

import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import java.nio.charset.StandardCharsets;

import unnamed.SpayLog;
import com.google.gson.JsonObject;

public class IdemiaCardDataHandler extends DataHandler {

    private static final String TAG = "CompanionFramework ::IdemiaCardDataHandler ::";
    public final BillingInfo mBillingInfo;

    public IdemiaCardDataHandler(EnrollCardInfo cardInfo, BillingInfo billingInfo) {
        super(cardInfo);
        mBillingInfo = billingInfo;
    }

    @Override
    public ProviderData getEnrollmentData() {

        // This stays null unless the whole build completes.
        ProviderData providerData = null;
        try {
            JsonObject cardData = new JsonObject();
            if (mCardInfo instanceof EnrollCardPanInfo) {
                EnrollCardPanInfo cardInfo = (EnrollCardPanInfo) mCardInfo;
                // The PAN and name are written unconditionally, so a null value becomes a JSON
                // null. The expiry is month then year with no separator ("07" and "27" give
                // "0727") and is added only when both parts are non-empty.
                cardData.addProperty(KEY_PAN, cardInfo.getPAN());
                if (!TextUtils.isEmpty(cardInfo.getExpMonth()) && !TextUtils.isEmpty(
                        cardInfo.getExpYear())) {
                    cardData.addProperty(KEY_EXP, cardInfo.getExpMonth() + cardInfo.getExpYear());
                }
                if (!TextUtils.isEmpty(cardInfo.getCVV())) {
                    cardData.addProperty(KEY_CVV, cardInfo.getCVV());
                }
                cardData.addProperty(KEY_NAME, mCardInfo.getName());
            } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
                final EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
                // Reference cards contribute only the "cardCvv" extra. Extras are not
                // null-checked, so a card without them throws and the method returns null.
                String cvv = cardInfo.getExtraEnrollData().getString(
                        "cardCvv");
                if (cvv != null) {
                    SpayLog.verbose(TAG, "getEnrollmentMcData, set cvv to card info.");
                    cardData.addProperty(KEY_CVV, cvv);
                } else {
                    SpayLog.verbose(TAG, "getEnrollmentMcData, nullable cvv passed.");
                }
            }

            // getBillingAddress never returns null, so "address" is always present, possibly as
            // {}. A null mBillingInfo throws and leads to a null result.
            JsonObject billingAddress = getBillingAddress(mBillingInfo);
            if (billingAddress != null) {
                cardData.add(KEY_ADDR, billingAddress);
            }
            SpayLog.verbose(TAG, "encryptedData prepared");

            providerData = new ProviderData();
            providerData.setEnrollmentData(cardData.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SpayLog.verbose(TAG, "getEnrollmentdata : " + e.getMessage());
            e.printStackTrace();
        }
        return providerData;
    }

    /**
     * Always returns null, so callers get no provisioning data from this handler.
     */
    @Override
    public ProviderData getProvisionData() {
        return null;
    }
}
