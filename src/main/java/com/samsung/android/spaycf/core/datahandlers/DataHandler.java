/*
 * Serves as the base for the card data handlers. It holds the enrolled card info that each
 * subclass reads and declares the enrollment and provisioning builders that each subclass
 * supplies. It also offers shared helpers for a billing-address JSON object and for the card CID.
 * getCVVData relies on getCid, so both follow the same rules for where the CID comes from.
 */
package com.samsung.android.spaycf.core.datahandlers;

import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

public abstract class DataHandler {

    /**
     * Set once at construction and read by the helpers and the subclass builders. The helpers
     * treat any type other than a PAN or reference card as having no CID.
     */
    public final EnrollCardInfo mCardInfo;

    public DataHandler(EnrollCardInfo cardInfo) {
        mCardInfo = cardInfo;
    }

    public abstract ProviderData getEnrollmentData();

    public abstract ProviderData getProvisionData();

    public static final String KEY_PAN = "pan";
    public static final String KEY_EXP = "exp";
    public static final String KEY_CVV = "cvv";
    public static final String KEY_NAME = "name";
    public static final String KEY_ISS = "iss";
    public static final String KEY_ADDR = "address";
    public static final String KEY_STREET_1 = "street1";
    public static final String KEY_STREET_2 = "street2";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_ZIP = "zip";
    public static final String BILLINGADDRESS = "billingAddress";
    public static final String ACCOUNT_NUMBER = "accountNumber";
    public static final String EXPIRATIONDATE = "expirationDate";
    public static final String CVV2 = "cvv2";
    public static final String LINE1 = "line1";
    public static final String LINE2 = "line2";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";
    public static final String POSTALCODE = "postalCode";
    public static final String SOURCE = "source";
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String NAME = "name";

    /**
     * Copies each non-empty BillingInfo field under the keys street1, street2, city, state, zip
     * and country. The result is never null but can be an empty {}. billingInfo must be non-null
     * because its getters are called directly.
     */
    public JsonObject getBillingAddress(BillingInfo billingInfo) {
        JsonObject billingAddress = new JsonObject();

        if (!TextUtils.isEmpty(billingInfo.getStreet1())) {
            billingAddress.addProperty(KEY_STREET_1, billingInfo.getStreet1());
        }

        if (!TextUtils.isEmpty(billingInfo.getStreet2())) {
            billingAddress.addProperty(KEY_STREET_2, billingInfo.getStreet2());
        }

        if (!TextUtils.isEmpty(billingInfo.getCity())) {
            billingAddress.addProperty(KEY_CITY, billingInfo.getCity());
        }

        if (!TextUtils.isEmpty(billingInfo.getState())) {
            billingAddress.addProperty(KEY_STATE, billingInfo.getState());
        }

        if (!TextUtils.isEmpty(billingInfo.getZip())) {
            billingAddress.addProperty(KEY_ZIP, billingInfo.getZip());
        }

        if (!TextUtils.isEmpty(billingInfo.getCountry())) {
            billingAddress.addProperty(KEY_COUNTRY, billingInfo.getCountry());
        }

        return billingAddress;
    }


    /**
     * A PAN card gives its CVV, or "" when that is null. A reference card gives its "cardCvv"
     * extra, which is null when the key is absent, or "" when it has no extras. Any other card
     * type gives "".
     */
    public String getCid() {
        String cid = "";
        if (mCardInfo instanceof EnrollCardPanInfo) {
            EnrollCardPanInfo cardInfo = (EnrollCardPanInfo) mCardInfo;
            if (cardInfo.getCVV() != null) {
                cid = cardInfo.getCVV();
            }
        } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
            EnrollCardReferenceInfo cardInfo = (EnrollCardReferenceInfo) mCardInfo;
            if (cardInfo.getExtraEnrollData() != null) {
                cid = cardInfo.getExtraEnrollData().getString("cardCvv");
            }
        }
        return cid;
    }

    /**
     * Always returns a ProviderData. The CVV bytes are set only for a non-null CID, so an empty
     * CID yields an empty byte array while a null one leaves the field unset.
     */
    public ProviderData getCVVData() {
        ProviderData providerData = new ProviderData();
        String cid = getCid();
        if(cid != null)
            providerData.setCvv(cid.getBytes(StandardCharsets.UTF_8));
        return providerData;
    }
}
