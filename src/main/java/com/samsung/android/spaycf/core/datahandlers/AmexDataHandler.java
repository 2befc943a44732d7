/*
 * Builds the Amex enrollment and provisioning payloads from the card info held by the base class
 * and the billing info passed in. Each builder wraps an inner card object under "accountData" and
 * serialises that wrapped form as UTF-8 bytes. It also serialises the inner object alone, with its
 * keys sorted, as the bytes for signing, so the two byte forms differ in both wrapper and key
 * order. getProvisionData may overwrite the billing zip before reading it, which changes the
 * shared BillingInfo. Any exception inside either builder is logged and makes it return null.
 */
package com.samsung.android.spaycf.core.datahandlers;

import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import unnamed.SpayLog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AmexDataHandler extends DataHandler {

    private static final String TAG = "CompanionFramework ::AmexDataHandler ::";

    /**
     * getProvisionData reads this and may modify it. It is used there without a null check, so a
     * null value ends that method in its catch block with a null result.
     */
    public final BillingInfo mBillingInfo;

    public AmexDataHandler(EnrollCardInfo cardInfo, BillingInfo billingInfo) {
        super(cardInfo);
        mBillingInfo = billingInfo;
    }

    public static final String JSON_KEY_ACCOUNT_DATA = "accountData";
    public static final String JSON_KEY_ACCOUNT_NUMBER = "accountNumber";
    public static final String JSON_KEY_CARDHOLDER_NAME = "cardholderName";
    public static final String JSON_KEY_CARD_EXPIRY = "cardExpiry";

    public static final String JSON_KEY_ACCOUNT_INPUT_METHOD = "accountInputMethod";
    public static final String JSON_KEY_BILLING_ADDRESS = "billingAddress";
    public static final String JSON_KEY_BILLING_ADDRESS_CITY = "city";
    public static final String JSON_KEY_BILLING_ADDRESS_COUNTRY = "country";
    public static final String JSON_KEY_BILLING_ADDRESS_LINE1 = "addressLine1";
    public static final String JSON_KEY_BILLING_ADDRESS_LINE2 = "addressLine2";
    public static final String JSON_KEY_BILLING_ADDRESS_STATE = "state";
    public static final String JSON_KEY_BILLING_ADDRESS_ZIPCODE = "zipCode";
    public static final String JSON_KEY_CARD_VERIFICATION_VALUES = "cardVerificationValues";
    public static final String JSON_KEY_CARD_CID = "cid";
    public static final String JSON_KEY_ON_FILE_INDICATOR = "onFileIndicator";

    /**
     * Adds the property only for a non-null, non-empty value, so an absent field leaves no key
     * rather than a JSON null or "".
     */
    private void safePutPropertyString(JsonObject jo,
            String key,
            String value) {
        if (!TextUtils.isEmpty(value)) {
            jo.addProperty(key, value);
        }
    }

    // Returns a copy with keys sorted, nested objects included.
    public static final JsonObject sortJsonObject(JsonObject jor) {
        // TreeMap orders keys by natural String order, which is case-sensitive: keys
        // onFileIndicator, accountNumber and accountInputMethod come out as accountInputMethod,
        // accountNumber, onFileIndicator.
        TreeMap<String, JsonElement> ret = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : jor.entrySet()) {
            JsonElement v = e.getValue();
            // Only nested objects are re-sorted; arrays and primitives are kept as the same
            // element, so objects inside an array keep their original key order.
            if (e.getValue().isJsonObject()) {
                v = sortJsonObject(v.getAsJsonObject());
            }
            ret.put(e.getKey(), v);
        }

        // Gson's JsonObject keeps insertion order, so adding the entries in TreeMap order makes
        // toString emit them sorted.
        JsonObject rso = new JsonObject();
        for (Map.Entry<String, JsonElement> e : ret.entrySet()) {
            rso.add(e.getKey(), e.getValue());
        }

        return rso;
    }

    /**
     * Returns null when a referenceId card has extras that lack "cardReferenceId", or when any
     * step throws. Otherwise the inner object holds at most accountNumber, accountInputMethod and
     * onFileIndicator.
     */
    @Override
    public ProviderData getEnrollmentData() {
        SpayLog.verbose(TAG, "in getEnrollmentData:");
        ProviderData providerData = null;
        try {
            JsonObject cardData = new JsonObject();
            if (mCardInfo instanceof EnrollCardPanInfo) {
                EnrollCardPanInfo cardInfo = (EnrollCardPanInfo) mCardInfo;
                // An empty PAN contributes no accountNumber; a null PAN throws into the catch
                // below, giving null.
                if (!cardInfo.getPAN().isEmpty()) {
                    cardData.addProperty(JSON_KEY_ACCOUNT_NUMBER, cardInfo.getPAN());
                }
            } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
                EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
                // This check only applies when extras are present; null extras let the method
                // continue.
                if (cardInfo.getReferenceType().equals("referenceId")) {
                    if (cardInfo.getExtraEnrollData() != null
                            && cardInfo.getExtraEnrollData().getString(
                            "cardReferenceId") == null) {
                        return null;
                    }
                }
            }

            // The entry mode maps to an input-method code: MAN gives "01", OCR "02", NFC "05", and
            // any other non-null mode, FILE included, gives "03". A null mode writes neither
            // field.
            if (mCardInfo.getCardEntryMode() != null) {
                if (mCardInfo.getCardEntryMode().equals("MAN")) {
                    cardData.addProperty(JSON_KEY_ACCOUNT_INPUT_METHOD, "01");
                } else if (mCardInfo.getCardEntryMode().equals("OCR")) {
                    cardData.addProperty(JSON_KEY_ACCOUNT_INPUT_METHOD, "02");
                } else if (mCardInfo.getCardEntryMode().equals("NFC")) {
                    cardData.addProperty(JSON_KEY_ACCOUNT_INPUT_METHOD, "05");
                } else {
                    cardData.addProperty(JSON_KEY_ACCOUNT_INPUT_METHOD, "03");
                }

                // This is true only for exactly "FILE", so "MAN" yields onFileIndicator false
                // alongside code "01".
                cardData.addProperty(JSON_KEY_ON_FILE_INDICATOR,
                        mCardInfo.getCardEntryMode().equals("FILE"));
            }

            // The sent form nests cardData, as in {"accountData":{...}}, while the signing form
            // below covers only the inner object.
            JsonObject enrollData = new JsonObject();
            enrollData.add(JSON_KEY_ACCOUNT_DATA, cardData);
            SpayLog.verbose(TAG, "encryptedData prepared");

            providerData = new ProviderData();
            providerData.setEnrollmentData(enrollData.toString().getBytes(StandardCharsets.UTF_8));
            // Sorting gives the signed bytes a fixed key order, whatever order the fields were
            // added in above.
            providerData.setEnrollmentDataForSigning(
                    sortJsonObject(cardData).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SpayLog.verbose(TAG, "getEnrollmentData: " + e.getMessage());
            e.printStackTrace();
        }
        return providerData;
    }

    /**
     * Puts the billing address, verification values and cardholder name under accountData. It
     * returns null if anything throws, for example when a reference card has no extras.
     */
    @Override
    public ProviderData getProvisionData() {
        SpayLog.verbose(TAG, "in getProvisionData:");
        ProviderData providerData = null;
        try {
            if (mCardInfo instanceof EnrollCardReferenceInfo) {
                final EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
                // For a referenceId card, a non-empty "cardZip" extra replaces the zip in
                // mBillingInfo itself. The change outlasts this call and is what zipCode carries
                // below. Extras are not null-checked here.
                if (cardInfo.getReferenceType().equals("referenceId")) {
                    String zip = cardInfo.getExtraEnrollData().getString("cardZip");
                    if (zip != null){
                        if(!zip.isEmpty())
                        {
                            SpayLog.verbose(TAG, "getEnrollmentRequestData : set billing info:" + zip);
                            mBillingInfo.setZip(zip);
                        }
                    }
                }
            }

            JsonObject cardData = new JsonObject();
            JsonObject billingAddress = new JsonObject();

            // Each address part is written only when non-empty, so an all-empty BillingInfo gives
            // "billingAddress":{}.
            safePutPropertyString(billingAddress, JSON_KEY_BILLING_ADDRESS_CITY,
                    mBillingInfo.getCity());
            safePutPropertyString(billingAddress, JSON_KEY_BILLING_ADDRESS_COUNTRY,
                    mBillingInfo.getCountry());
            safePutPropertyString(billingAddress, JSON_KEY_BILLING_ADDRESS_LINE1,
                    mBillingInfo.getStreet1());
            if (mBillingInfo.getStreet2() != null && !mBillingInfo.getStreet2().isEmpty()) {
                    safePutPropertyString(billingAddress, JSON_KEY_BILLING_ADDRESS_LINE2,
                            mBillingInfo.getStreet2());
            }
            safePutPropertyString(billingAddress, JSON_KEY_BILLING_ADDRESS_STATE,
                    mBillingInfo.getState());
            safePutPropertyString(billingAddress, JSON_KEY_BILLING_ADDRESS_ZIPCODE,
                    mBillingInfo.getZip());
            cardData.add(JSON_KEY_BILLING_ADDRESS, billingAddress);

            JsonObject verificationValues = new JsonObject();
            if (mCardInfo instanceof EnrollCardPanInfo) {
                EnrollCardPanInfo cardInfo = (EnrollCardPanInfo) mCardInfo;
                if (!TextUtils.isEmpty(cardInfo.getExpMonth())
                        && !TextUtils.isEmpty(cardInfo.getExpYear())) {
                    // The expiry goes inside cardVerificationValues as month, slash, year: "07"
                    // and "27" give "07/27". It is left out unless both parts are non-empty.
                    verificationValues.addProperty(JSON_KEY_CARD_EXPIRY,
                            cardInfo.getExpMonth() + "/" + cardInfo.getExpYear());
                }
                safePutPropertyString(verificationValues, JSON_KEY_CARD_CID, cardInfo.getCVV());
            } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
                EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
                // Reference cards take the CID from the "cardCvv" extra and never carry an expiry;
                // missing extras throw into the catch.
                safePutPropertyString(verificationValues, JSON_KEY_CARD_CID,
                        cardInfo.getExtraEnrollData().getString("cardCvv"));
            }
            cardData.add(JSON_KEY_CARD_VERIFICATION_VALUES, verificationValues);

            // The name comes from the base card info, so it applies to both card types, and it is
            // skipped when empty.
            safePutPropertyString(cardData, JSON_KEY_CARDHOLDER_NAME, mCardInfo.getName());

            JsonObject provisionData = new JsonObject();
            provisionData.add(JSON_KEY_ACCOUNT_DATA, cardData);
            providerData = new ProviderData();
            providerData.setProvisionData(provisionData.toString().getBytes(StandardCharsets.UTF_8));
            providerData.setProvisionDataForSigning(
                    sortJsonObject(cardData).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            SpayLog.verbose(TAG, "getProvisionData: " + e.getMessage());
            e.printStackTrace();
        }
        return providerData;
    }
}
