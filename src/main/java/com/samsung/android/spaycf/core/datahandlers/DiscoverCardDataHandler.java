/*
 * Builds the Discover enrollment and provisioning payloads as flat JSON objects from the base card
 * info and the billing info. Enrollment takes the card number or reference id, the expiry, the
 * name and the zip, then branches on the card entry mode. "APP" cards send the CID; the rest send
 * a fixed sequence number and a one-line billing address. Provisioning sends the CID plus a source
 * and a capture-method code chosen by the same entry mode. Both builders create their ProviderData
 * before the try, so a failure returns an object without payload bytes rather than null.
 */
package com.samsung.android.spaycf.core.datahandlers;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import unnamed.SpayLog;
import com.google.gson.JsonObject;

public class DiscoverCardDataHandler extends DataHandler {

    private static final String TAG = "CompanionFramework ::DiscoverDataHandler ::";

    public final BillingInfo mBillingInfo;

    public DiscoverCardDataHandler(EnrollCardInfo cardInfo,
            BillingInfo billingInfo) {
        super(cardInfo);
        mBillingInfo = billingInfo;
    }

    public static final String PAN = "pan";
    public static final String SEQ_NBR = "seqNbr";
    public static final String BILLING_ADDRESS = "billingAddr";
    public static final String EXP_DATE = "expDate";
    public static final String CARD_HOLDER_NAME = "cardHolderName";
    public static final String PAN_ID = "panId";
    public static final String JSON_KEY_CARD_CID = "cid";
    public static final String JSON_KEY_CARD_SOURCE = "source";
    public static final String JSON_KEY_CAPTURE_METHOD = "captureMethod";

    /**
     * The constructors refer to the outer string constants before those are declared. Java allows
     * this because they are compile-time constants.
     */
    public enum CardSource {
        CARD_ADD_DEVICE(ADD_DEVICE),
        CARD_IN_APP(IN_APP),
        CARD_ON_FILE(ON_FILE),
        CARD_RESTORE(RESTORE),
        CARD_USER_INPUT(USER_INPUT);

        public final String value;

        CardSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }


        /**
         * Filled once in the static block. fromValue returns null for any string outside the five
         * values, so callers chaining getValue() must pass one of those constants.
         */
        public static final Map<String, CardSource> valueLookup = new HashMap<>();

        static {
            for (CardSource cardSource : CardSource.values()) {
                valueLookup.put(cardSource.value, cardSource);
            }
        }

        public static CardSource fromValue(String value) {
            return valueLookup.get(value);
        }
    }

    public static final String ADD_DEVICE = "add-device";
    public static final String IN_APP = "in-app";
    public static final String ON_FILE = "on-file";
    public static final String RESTORE = "restore";
    public static final String USER_INPUT = "user-input";
    public static final String BILLING_ZIP = "billingZip";

    /**
     * Joins the non-empty street1, street2, city, state and country, putting a space before each
     * one: "1 Main St" and "Austin" give " 1 Main St Austin". Zip is left out because it travels
     * separately in billingZip, and an all-empty input gives "".
     */
    private String buildBillingAddress(BillingInfo bInfo) {

        SpayLog.verbose(TAG, "BillingInfo:" + bInfo);
        String ba = "";
        if (bInfo.getStreet1() != null && !bInfo.getStreet1().equals("")) {
            SpayLog.verbose(TAG, "street1:" + bInfo.getStreet1());
            ba += " " + bInfo.getStreet1();
        }
        if (bInfo.getStreet2() != null && !bInfo.getStreet2().equals("")) {
            SpayLog.verbose(TAG, "street2:" + bInfo.getStreet2());
            ba += " " + bInfo.getStreet2();
        }

        if (bInfo.getCity() != null && !bInfo.getCity().equals("")) {
            SpayLog.verbose(TAG, "city:" + bInfo.getCity());
            ba += " " + bInfo.getCity();
        }

        if (bInfo.getState() != null && !bInfo.getState().equals("")) {
            SpayLog.verbose(TAG, "state:" + bInfo.getState());
            ba += " " + bInfo.getState();
        }

        if (bInfo.getCountry() != null && !bInfo.getCountry().equals("")) {
            SpayLog.verbose(TAG, "country:" + bInfo.getCountry());
            ba += " " + bInfo.getCountry();
        }

        return ba;
    }

    @Override
    public ProviderData getEnrollmentData() {
        SpayLog.verbose(TAG, "in getEnrollmentData:");
        ProviderData providerData = new ProviderData();

        try {
            String billingAddress = "";
            String zip = "";
            JsonObject paymentInstrument = new JsonObject();

            // Without billing info, both the address and the zip stay "", and both are still sent
            // on the non-APP path.
            if (mBillingInfo != null) {
                billingAddress = buildBillingAddress(mBillingInfo);

                if (mBillingInfo.getZip() != null && !mBillingInfo.getZip().equals("")) {
                    SpayLog.verbose(TAG, "zip:" + mBillingInfo.getZip());
                    zip = mBillingInfo.getZip();
                }
            }

            if (mCardInfo != null) {
                if (mCardInfo instanceof EnrollCardPanInfo) {
                    EnrollCardPanInfo cardInfo = (EnrollCardPanInfo) mCardInfo;

                    String panText = cardInfo.getPAN();
                    if (!TextUtils.isEmpty(panText)) {
                        paymentInstrument.addProperty(PAN, panText);
                    }

                    if (cardInfo.getExpMonth() != null && cardInfo.getExpYear() != null) {
                        // Month and year are joined with no separator: "07" and "27" give "0727".
                        // A null part skips the field, but empty strings still produce it.
                        String expdate = cardInfo.getExpMonth() + cardInfo.getExpYear();
                        paymentInstrument.addProperty(EXP_DATE, expdate);
                    }
                } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
                    EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
                    if (cardInfo.getReferenceType().equals("referenceId")) {
                        final Bundle bundle = cardInfo.getExtraEnrollData();

                        if (bundle != null) {
                            String referenceId = bundle.getString(
                                    "cardReferenceId");
                            if (!TextUtils.isEmpty(referenceId)) {
                                paymentInstrument.addProperty(PAN_ID, referenceId);
                            }
                            // For a referenceId card with extras, the "cardZip" extra replaces the
                            // billing zip even when it is absent. In that case billingZip is added
                            // as a JSON null.
                            zip = bundle.getString("cardZip");
                        }
                    }
                }

                // The entry mode is used without a null check, so a null mode throws and leaves
                // the ProviderData without enrollment bytes. This test ignores case.
                if (mCardInfo.getCardEntryMode().equalsIgnoreCase("APP")) {
                    final String cid = getCid();
                    if (!TextUtils.isEmpty(cid)) {
                        paymentInstrument.addProperty(JSON_KEY_CARD_CID, cid);
                    }
                } else {
                    // Every non-APP entry carries seqNbr "000" and billingAddr, even when the
                    // address string is empty.
                    paymentInstrument.addProperty(SEQ_NBR, "000");
                    paymentInstrument.addProperty(BILLING_ADDRESS, billingAddress);
                }

                if (!TextUtils.isEmpty(mCardInfo.getName())) {
                    paymentInstrument.addProperty(CARD_HOLDER_NAME, mCardInfo.getName());
                }

                // Always written, as "" when no zip was found in either source.
                paymentInstrument.addProperty(BILLING_ZIP, zip);

                // MAN and OCR map to "user-input" and APP maps to "restore". Any other mode, such
                // as NFC, sends no source. This switch matches the exact case.
                switch (mCardInfo.getCardEntryMode()) {
                    case "MAN":
                    case "OCR":
                        paymentInstrument.addProperty(JSON_KEY_CARD_SOURCE,
                                CardSource.fromValue(USER_INPUT).getValue());
                        break;
                    case "APP":
                        paymentInstrument.addProperty(JSON_KEY_CARD_SOURCE,
                                CardSource.fromValue(RESTORE).getValue());
                        break;
                }
            }

            SpayLog.verbose(TAG, "paymentInstrument prepared");
            providerData.setEnrollmentData(
                    paymentInstrument.toString().getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return providerData;
    }

    /**
     * With null card info, the payload is just "{}".
     */
    @Override
    public ProviderData getProvisionData() {
        SpayLog.verbose(TAG, "in getProvisionData:");
        ProviderData providerData = new ProviderData();
        try {
            JsonObject provisionData = new JsonObject();
            if (mCardInfo != null) {
                final String cid = getCid();
                if (!TextUtils.isEmpty(cid)) {
                    provisionData.addProperty(JSON_KEY_CARD_CID, cid);
                }

                // MAN gives user-input with capture method "2", OCR gives user-input with "1", and
                // APP gives restore with "2". Other modes add neither key, and a null mode throws
                // into the catch, leaving no provision bytes.
                switch (mCardInfo.getCardEntryMode()) {
                    case "MAN":
                        provisionData.addProperty(JSON_KEY_CARD_SOURCE, CardSource.fromValue(USER_INPUT).getValue());
                        provisionData.addProperty(JSON_KEY_CAPTURE_METHOD, "2");
                        break;

                    case "OCR":
                        provisionData.addProperty(JSON_KEY_CARD_SOURCE, CardSource.fromValue(USER_INPUT).getValue());
                        provisionData.addProperty(JSON_KEY_CAPTURE_METHOD, "1");
                        break;

                    case "APP":
                        provisionData.addProperty(JSON_KEY_CARD_SOURCE, CardSource.fromValue(RESTORE).getValue());
                        provisionData.addProperty(JSON_KEY_CAPTURE_METHOD, "2");
                        break;
                }
            }
            providerData.setProvisionData(
                    provisionData.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return providerData;
    }
}
