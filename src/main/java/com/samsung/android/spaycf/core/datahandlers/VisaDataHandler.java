/*
 * Builds the Visa enrollment payload as a JSON object. A PAN card adds its number and, when
 * complete, its expiration date. A reference card adds its reference type as the source. Then, for
 * either kind, the CVV from getCid, the holder's name and the billing address fields are added,
 * each only when present. The object is stored as UTF-8 bytes in a new ProviderData. Any exception
 * is logged and gives null. getProvisionData always returns null.
 */
package com.samsung.android.spaycf.core.datahandlers;

import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

import unnamed.SpayLog;

/**
 * Builds the Visa enrollment payload: account number, expiration date (month and year), CVV2,
 * name and billing address (line1, line2, city, state, country, postal code), and the card's
 * source. Visa needs no separate provisioning data.
 */
public class VisaDataHandler extends DataHandler {
    private static final String TAG = "CompanionFramework ::VisaDataHandler ::";

    /**
     * May be null; then the payload has no billing address object.
     */
    public final BillingInfo mBillingInfo;

    public VisaDataHandler(EnrollCardInfo cardInfo, BillingInfo billingInfo) {
        super(cardInfo);
        mBillingInfo = billingInfo;
    }

    @Override
    public ProviderData getEnrollmentData() {
        // Stays null when anything below throws, so callers get null rather than partial data.
        ProviderData providerData = null;
        try {
            JsonObject cardData = new JsonObject();
            // A card info that is neither subclass gets neither account number nor source, only
            // the shared fields.
            if (mCardInfo instanceof EnrollCardPanInfo) {
                EnrollCardPanInfo cardInfo = (EnrollCardPanInfo) mCardInfo;
                cardData.addProperty(ACCOUNT_NUMBER, cardInfo.getPAN());
                // Month "07" with an empty year adds no expiration object. Both parts must be
                // non-empty.
                if (!TextUtils.isEmpty(cardInfo.getExpMonth()) && !TextUtils.isEmpty(cardInfo.getExpYear())) {
                    JsonObject expirationDate = new JsonObject();
                    expirationDate.addProperty(MONTH, cardInfo.getExpMonth());
                    expirationDate.addProperty(YEAR, cardInfo.getExpYear());
                    cardData.add(EXPIRATIONDATE, expirationDate);
                }
            } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
                EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
                // A reference card sends no PAN here; its reference type goes in as the source.
                cardData.addProperty(SOURCE, cardInfo.getReferenceType());
            }
            // An empty or null CVV leaves the CVV2 key out.
            String cvv = getCid();
            if (!TextUtils.isEmpty(cvv)) {
                cardData.addProperty(CVV2, cvv);
            }
            if (!TextUtils.isEmpty(mCardInfo.getName())) {
                cardData.addProperty(NAME, mCardInfo.getName());
            }
            // The address object is added even when every field is empty; it is then serialized as
            // {}.
            if (mBillingInfo != null) {
                JsonObject billingAddress = new JsonObject();
                putIfNotEmpty(billingAddress, LINE1, mBillingInfo.getStreet1());
                putIfNotEmpty(billingAddress, LINE2, mBillingInfo.getStreet2());
                putIfNotEmpty(billingAddress, CITY, mBillingInfo.getCity());
                putIfNotEmpty(billingAddress, STATE, mBillingInfo.getState());
                putIfNotEmpty(billingAddress, COUNTRY, mBillingInfo.getCountry());
                putIfNotEmpty(billingAddress, POSTALCODE, mBillingInfo.getZip());
                cardData.add(BILLINGADDRESS, billingAddress);
            }
            providerData = new ProviderData();
            // Only the enrollment bytes are set. The signing parts, the provision data and the cvv
            // bytes of ProviderData stay null.
            providerData.setEnrollmentData(cardData.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SpayLog.error(TAG, "getEnrollmentData : " + e.getMessage());
        }
        return providerData;
    }

    @Override
    public ProviderData getProvisionData() {
        // Visa needs no separate provisioning payload, so callers always get null here.
        return null;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so neither becomes a key.
     */
    private static void putIfNotEmpty(JsonObject object, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            object.addProperty(key, value);
        }
    }
}
