/*
 * Builds the JSON enrollment payload for a card and has its sensitive parts encrypted one at a
 * time before returning the payload to the app callback. process() checks the request, writes the
 * plain fields into mEnrollCardData, fills mSecureDataRequest with byte arrays from a
 * brand-specific DataHandler, and then starts encryption. encryptNextRequest() and
 * EncryptionCallback take turns: each encrypt call covers one pending key, and each success writes
 * a Base64 result into the "secureObjects" object and asks for the next key. When the map is empty
 * the callback gets onSuccess; any failure ends with onFail and a call to clearSensitiveData().
 */
package com.samsung.android.spaycf.core.processors;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.spaycf.appinterface.BillingInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardPanInfo;
import com.samsung.android.spaycf.appinterface.EnrollCardReferenceInfo;
import com.samsung.android.spaycf.appinterface.IPreEnrollCardCallback;
import com.samsung.android.spaycf.core.BinAttributeBase;
import com.samsung.android.spaycf.core.BinAttributeManager;
import com.samsung.android.spaycf.core.ConfigurationManager;
import com.samsung.android.spaycf.core.LocalSchemeManager;
import com.samsung.android.spaycf.core.datahandlers.AmexDataHandler;
import com.samsung.android.spaycf.core.datahandlers.DataHandler;
import com.samsung.android.spaycf.core.datahandlers.DiscoverCardDataHandler;
import com.samsung.android.spaycf.core.datahandlers.IdemiaCardDataHandler;
import com.samsung.android.spaycf.core.datahandlers.MasterCardDataHandler;
import com.samsung.android.spaycf.core.datahandlers.NapasCardDataHandler;
import com.samsung.android.spaycf.core.datahandlers.ProviderData;
import com.samsung.android.spaycf.core.datahandlers.VisaDataHandler;
import com.samsung.android.spaycf.core.wsm.WsmEncryptionResponse;
import com.samsung.android.spaycf.core.wsm.WsmEncryptionResponseData;
import com.samsung.android.spaycf.core.wsm.WsmManager;
import com.samsung.android.spaycf.core.wsm.WsmUtility;
import com.samsung.android.spaycf.utils.CardValidator;
import com.samsung.android.spaycf.utils.IdemiaMcAidSelector;
import com.samsung.android.spaycf.utils.McAidSelector;
import com.samsung.android.spaycf.utils.Utility;
import com.samsung.android.spaycf.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CompanionFramework;
import unnamed.RandomUtil;
import unnamed.SpayLog;

/**
 * One instance serves one enrollment, and its fields carry state across the asynchronous
 * encryption steps, so an instance is not meant to be reused for a second card.
 */
public class CardEnroller extends Processor {

    private static final String TAG = "CompanionFramework ::" + CardEnroller.class.getSimpleName() + " ::";
    /**
     * Allowed values for getCardEntryMode(); isValidMode() does an exact, case-sensitive match, so
     * "nfc" is rejected.
     */
    private static final String[] CARD_ENTRY_MODES = { "MAN", "OCR", "APP", "FILE", "NFC", "RESTORE" };
    private static final String[] CARD_PRESENTATION_MODES = { "NFC", "MST", "ECM", "BAR", "NUM", "ALL" };
    /**
     * Allowed getReferenceType() values for reference-based enrollment; only "app2app" and
     * "referenceId" get special handling further down.
     */
    private static final String[] CARD_REFERENCE_TYPES = { "app2app", "referenceId", "cof" };
    private static final String TIMEZONE_NETWORK_SET = "NetworkSet";
    private static final String TIMEZONE_CONSUMER_SET = "ConsumerSet";
    /**
     * Returned as the dummy code for "VI" cards and never produced by the random draw for the
     * other brands.
     */
    private static final String INVALID_SECURITY_CODE = "000";
    public final IPreEnrollCardCallback mCallback;
    public final EnrollCardInfo mCardInfo;
    public final BillingInfo mBillingInfo;
    private final WsmUtility mWsmUtil;
    /**
     * Pending items to encrypt, keyed by the name each result gets in "secureObjects". Entries are
     * removed as encryption starts, so an empty map means nothing is left to send.
     */
    private Map<String, byte[]> mSecureDataRequest = null;
    /**
     * Payload handed to mCallback.onSuccess; process() creates it before anything writes to it.
     */
    public JSONObject mEnrollCardData = null;
    public String cardRefId = null;
    public String cardBrand = "";
    /**
     * Real security code taken from the card info; generateSecurityCode() uses it only so the
     * dummy value differs from it.
     */
    public String cvv = "";
    /**
     * Encryption inputs from the brand's DataHandler; setSecureDataRequest() reads the byte arrays
     * out of these three objects.
     */
    public ProviderData enrollmentData = null;
    public ProviderData provisionData = null;
    public ProviderData cvvData = null;

    /**
     * The WsmUtility passed in performs the encryption and reports whether another encryption is
     * already running.
     */
    public CardEnroller(EnrollCardInfo cardInfo, BillingInfo billingInfo, IPreEnrollCardCallback callback, WsmUtility wsmUtil) {
        super(null);
        mCardInfo = cardInfo;
        mBillingInfo = billingInfo;
        mCallback = callback;
        mWsmUtil = wsmUtil;
    }

    /**
     * With no callback, validateEnrollCardRequest() fails because cb is null, so process() returns
     * at once without reporting anything.
     */
    public CardEnroller(EnrollCardInfo cardInfo, BillingInfo billingInfo, WsmUtility wsmUtil) {
        super(null);
        mCardInfo = cardInfo;
        mBillingInfo = billingInfo;
        mCallback = null;
        mWsmUtil = wsmUtil;
    }

    /**
     * An "NFC" entry is kept only for brand "AX"; any other brand with a known BIN is reported as
     * "MAN". If the BIN lookup returns null, the mode stays as it is.
     */
    private void adjustCardInfo() {
        if (mCardInfo.getCardEntryMode().equals("NFC")) {
            BinAttributeBase binAttributeBase = BinAttributeManager.getBinAttribute(((EnrollCardPanInfo) mCardInfo).getPAN());
            if (binAttributeBase != null) {
                final String cardBrand = binAttributeBase.getCardBrand();
                SpayLog.verbose(TAG, "adjustCardInfo: NFC Entry mode for " + cardBrand);
                if (!cardBrand.equals("AX")) {
                    mCardInfo.setCardEntryMode("MAN");
                }
            }
        }
    }

    /**
     * Returns the bytes under key decoded as UTF-8, or null when the bundle or the entry is
     * missing, so safePutString() then skips the field.
     */
    private String byteArrayToString(Bundle extraEnrollData, String key) {
        if (extraEnrollData != null) {
            byte[] bytes = extraEnrollData.getByteArray(key);
            if (bytes != null) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * Releases one reference on the card info; the success and failure endings all call it.
     */
    private void clearSensitiveData() {
        if (mCardInfo != null) {
            mCardInfo.decrementRefCount();
        }
    }

    /**
     * Generate security code from 000 to 999 for BR and MX country.
     */
    private String generateSecurityCode(String cvv, String cardBrand) {
        String value = null;

        // A null or empty brand, for example a reference card whose brand was not given, gets no
        // dummy code and so no "dummyCVV" field.
        if (cardBrand == null || cardBrand.isEmpty()) {
            return null;
        }

        String country = Utils.getCountryISO();
        // The dummy code is produced only when Utils.getCountryISO() is "BR" or "MX"; in every
        // other country this returns null.
        if (!"BR".equals(country) &&
                !"MX".equals(country)) {
            return null;
        }

        // "VI" cards always get the fixed "000" rather than a random value.
        if (cardBrand.equals("VI")) {
            return INVALID_SECURITY_CODE;
        }

        // Pads the draw to three digits: 7 fails 7/10 != 0 and becomes "007", 42 has 42/100 == 0
        // and becomes "042", and 512 stays "512". The loop draws again when the result equals the
        // real cvv or "000".
        do {
            int nextCvv = RandomUtil.nextInt(1000);

            if (nextCvv / 10 == 0) {
                value = "00" + nextCvv;
            } else if (nextCvv / 100 == 0) {
                value = "0" + nextCvv;
            } else {
                value = Integer.toString(nextCvv);
            }
        } while (value.equals(cvv) || value.equals(INVALID_SECURITY_CODE));

        return value;
    }

    /**
     * The reference id is read only from the extra bundle of a reference-type card; a PAN card or
     * a missing bundle gives null.
     */
    private String getCardRefId() {
        if (mCardInfo instanceof EnrollCardReferenceInfo) {
            EnrollCardReferenceInfo refInfo = (EnrollCardReferenceInfo) mCardInfo;
            if (refInfo.getExtraEnrollData() != null) {
                return refInfo.getExtraEnrollData().getString("cardReferenceId");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Maps the two-letter brand code to its DataHandler. Each handler gets the same card and
     * billing info and later supplies the enrollment, provision and CVV data.
     */
    private DataHandler getDataHandler(String cardBrand, EnrollCardInfo mCardInfo, BillingInfo mBillingInfo) {
        if (cardBrand == null) {
            SpayLog.error(TAG, "null card brand");
            return null;
        }
        if (cardBrand.equals("VI")) {
            SpayLog.verbose(TAG, "Created VISA data handler");
            return new VisaDataHandler(mCardInfo, mBillingInfo);
        } else if (cardBrand.equals("MC")) {
            SpayLog.verbose(TAG, "Created MasterCard data handler");
            return new MasterCardDataHandler(mCardInfo, mBillingInfo);
        } else if (cardBrand.equals("AX")) {
            SpayLog.verbose(TAG, "Created AMEX data handler");
            return new AmexDataHandler(mCardInfo, mBillingInfo);
        } else if (cardBrand.equals("PL") ||
                cardBrand.equals("GI")) {
            // no data handler for these brands
        } else if ("DS".equals(cardBrand)) {
            SpayLog.verbose(TAG, "Created DISCOVER data handler");
            return new DiscoverCardDataHandler(mCardInfo, mBillingInfo);
        } else if ("NP".equals(cardBrand)) {
            SpayLog.verbose(TAG, "Created NAPAS data handler");
            return new NapasCardDataHandler(mCardInfo, mBillingInfo);
        } else if ("ID".equals(cardBrand)) {
            SpayLog.verbose(TAG, "Created IDEMIA data handler");
            return new IdemiaCardDataHandler(mCardInfo, mBillingInfo );
        } else {
            SpayLog.error(TAG, "Invalid card brand");
        }
        // "PL", "GI" and unknown brands reach this line, so setEnrollCardData() stops with
        // onFail(-1) for them.
        return null;
    }

    /**
     * Checks if mode (cardEntryMode or cardPresentationMode) is correct
     */
    private static boolean isValidMode(String[] supportedModes, final String mode) {
        // Linear scan; a null mode never matches, because equals(null) is false.
        for (String supportedMode : supportedModes) {
            if (supportedMode.equals(mode))
                return true;
        }
        return false;
    }

    /**
     * Null and empty values leave the key out of the JSON entirely, so the receiver sees a missing
     * field rather than "".
     */
    private void safePutString(final JSONObject jsonObject, final String key, final String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value);
        }
    }

    /**
     * Any exception in here is only printed. process() then goes on with whatever fields were
     * already written, so the payload can be partial.
     */
    private void setEnrollCardData() {
        try {
            String networkType = "";
            String networkOperator = "";
            // Reset before the type-specific setter runs, because that setter sets cvv again and
            // generateSecurityCode() compares against it at the end.
            cvv = "";
            if (mCardInfo instanceof EnrollCardPanInfo) {
                setEnrollCardPanInfo();
            } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
                setEnrollReferenceInfo();
            }

            // Runs after setEnrollCardPanInfo()/setEnrollReferenceInfo(), which set cardBrand, so
            // the handler lookup below sees the resolved brand.
            Context ctx = CompanionFramework.peekInstance().getContext();
            if (ctx == null) {
                SpayLog.error(TAG, "null context");
                return;
            }
            // The brand is resolved from the BIN for PAN cards and from the caller's value for
            // reference cards.
            DataHandler handler = getDataHandler(cardBrand, mCardInfo, mBillingInfo);

            // Calls onFail(-1) without checking mCallback; validation has already required a
            // callback by the time this runs.
            if (handler == null) {
                SpayLog.error(TAG, "Could not get data handler");
                mCallback.onFail(-1);
                clearSensitiveData();
                return;
            }
            // All three are kept on the instance because setSecureDataRequest() reads them after
            // this method returns.
            this.enrollmentData = handler.getEnrollmentData();
            this.provisionData = handler.getProvisionData();
            this.cvvData = handler.getCVVData();

            // Common fields for both card types; a null presentation mode or card type is just
            // left out.
            safePutString(mEnrollCardData, "cardBrand", cardBrand);
            safePutString(mEnrollCardData, "cardEntryMode", mCardInfo.getCardEntryMode());
            safePutString(mEnrollCardData, "cardPresentationMode", mCardInfo.getCardPresentationMode());
            safePutString(mEnrollCardData, "cardUserName", mCardInfo.getName());

            Bundle extraEnrollData = mCardInfo.getExtraEnrollData();
            if (extraEnrollData != null) {
                safePutString(mEnrollCardData, "cardDisplayName",
                        extraEnrollData.getString("cardDisplayName", null));
                safePutString(mEnrollCardData, "cardTags",
                        extraEnrollData.getString("cardTags", null));
            }

            safePutString(mEnrollCardData, "cardType", mCardInfo.getCardType());


            // With no data connection networkType stays "", so the "networkType" key is omitted;
            // with a connection it is "WIFI" or "CELLULAR".
            boolean isNetworkAvailable = Utils.isDataConnectionAvailable(ctx);
            if (isNetworkAvailable) {
                networkType = Utility.isConnectedOnWifi(CompanionFramework.peekInstance().getContext())
                        ? "WIFI" : "CELLULAR";
            } else {
                networkType = "";
            }
            // The operator name is added even without a connection; an empty or null name is
            // skipped.
            networkOperator = Utility.getOperatorName(CompanionFramework.peekInstance().getContext());
            safePutString(mEnrollCardData, "networkType", networkType);
            safePutString(mEnrollCardData, "networkOperator", networkOperator);
            safePutString(mEnrollCardData, "isVPNConnected", Utility.isVpnConnected(CompanionFramework.peekInstance().getContext())
                    ? "YES" : "NO");
            // Both VPN and proxy flags are always written as "YES" or "NO", since neither string
            // is empty.
            safePutString(mEnrollCardData, "isProxyEnabled", !Utility.isProxyEnabled(CompanionFramework.peekInstance().getContext())
                    ? "NO" : "YES");

            if (mBillingInfo != null) {
                if (mBillingInfo.getCountry() != null) {
                    String countryISO = mBillingInfo.getCountry();
                    safePutString(mEnrollCardData, "billingCountryCode", countryISO);
                }
                safePutString(mEnrollCardData, "billingStreet", mBillingInfo.getStreet1());
                safePutString(mEnrollCardData, "billingZip", mBillingInfo.getZip());
            }

            // Add the timeZone setting
            SpayLog.verbose(TAG, "adding TimeZone Setting");
            int autoTimeZoneEnabled;
            // AUTO_TIME_ZONE defaults to 0 when unset, so a device with no value is reported as
            // "ConsumerSet".
            autoTimeZoneEnabled = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0);
            if (1 == autoTimeZoneEnabled) {
                //1 means timezone is set by network
                safePutString(mEnrollCardData, "timeZoneSetting", TIMEZONE_NETWORK_SET);
            } else {
                //0 means timezone is set by consumer
                safePutString(mEnrollCardData, "timeZoneSetting", TIMEZONE_CONSUMER_SET);
            }
            // Written last so it can use the final cvv and cardBrand; a null result, for example
            // outside BR/MX, leaves "dummyCVV" out.
            safePutString(mEnrollCardData, "dummyCVV", generateSecurityCode(cvv, cardBrand));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the PAN-specific fields. Only the last four digits of the PAN go into the plain JSON;
     * the full PAN reaches the payload only through the handler's data that is encrypted later.
     */
    private void setEnrollCardPanInfo() throws JSONException {
        EnrollCardPanInfo tCardInfo = (EnrollCardPanInfo) mCardInfo;
        // A null BIN lookup leaves cardBrand at "", and getDataHandler() then fails with "Invalid
        // card brand".
        BinAttributeBase binAttribute = BinAttributeManager.getBinAttribute(tCardInfo.getPAN());
        SpayLog.verbose(TAG, "BinAttribute : EnrollCardPanInfo");
        if (binAttribute != null) {
            cardBrand = binAttribute.getCardBrand();
        }

        String panExpMonth = tCardInfo.getExpMonth();
        String panExpYear = tCardInfo.getExpYear();

        String phoneNumber = tCardInfo.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            safePutString(mEnrollCardData, "phoneNumber", phoneNumber);
        }
        safePutString(mEnrollCardData, "expiryDateMonth", panExpMonth);
        safePutString(mEnrollCardData, "expiryDateYear", panExpYear);
        // For PAN cards the expiry month and year come straight from the card info; for reference
        // cards they come from the extra bundle.
        String panlf = CardValidator.getPanLastFourDigits(tCardInfo.getPAN());
        safePutString(mEnrollCardData, "panLastFourDigits", panlf);

        // "MC" and "ID" cards also carry the AID and applet-instance AIDs worked out from the PAN;
        // other brands get neither field.
        if ("MC".equals(cardBrand)) {
            McAidSelector mcAidSelector = new McAidSelector(tCardInfo.getPAN(), true);

            safePutString(mEnrollCardData, "AID", mcAidSelector.getAid());
            safePutString(mEnrollCardData, "appletInstanceAid", mcAidSelector.generateAppletInstanceAids());
        } else if ("ID".equals(cardBrand)) {
            IdemiaMcAidSelector idemiaMcAidSelector = new IdemiaMcAidSelector(tCardInfo.getPAN(), true);

            safePutString(mEnrollCardData, "AID", idemiaMcAidSelector.getAid());
            safePutString(mEnrollCardData, "appletInstanceAid", idemiaMcAidSelector.generateAppletInstanceAids());
        }

        // An empty CVV keeps the "" set earlier in setEnrollCardData().
        if (!TextUtils.isEmpty(tCardInfo.getCVV())) {
            cvv = tCardInfo.getCVV();
        }
    }

    /**
     * Fills the fields for a card given by reference. The brand is taken as the caller gives it
     * instead of from a BIN lookup, since there is no PAN here.
     */
    private void setEnrollReferenceInfo() throws JSONException {
        EnrollCardReferenceInfo cardReferenceInfo = (EnrollCardReferenceInfo) mCardInfo;

        Bundle extraEnrollData = cardReferenceInfo.getExtraEnrollData();
        if (extraEnrollData != null) {
            String panExpMonth = extraEnrollData.getString("cardExpMM");
            String panExpYear = extraEnrollData.getString("cardExpYY");
            safePutString(mEnrollCardData, "expiryDateMonth", panExpMonth);
            safePutString(mEnrollCardData, "expiryDateYear", panExpYear);
        }

        SpayLog.verbose(TAG, "getCardBrand");
        // Stored on the instance as well; the "referenceId" branch below writes it as
        // "enrolledCardRefId".
        cardRefId = getCardRefId();
        cardBrand = cardReferenceInfo.getCardBrand();

        String phoneNumber = cardReferenceInfo.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            safePutString(mEnrollCardData, "phoneNumber", phoneNumber);
        }

        if ("MC".equals(cardBrand)) {
            // Without a PAN the selectors are built from an empty string with the second flag
            // false, so the AIDs don't depend on the card number.
            McAidSelector mcAidSelector = new McAidSelector("", false);

            safePutString(mEnrollCardData, "AID", mcAidSelector.getAid());
            safePutString(mEnrollCardData, "appletInstanceAid", mcAidSelector.generateAppletInstanceAids());
        } else if ("ID".equals(cardBrand)) {
            IdemiaMcAidSelector idemiaMcAidSelector = new IdemiaMcAidSelector("", false);

            safePutString(mEnrollCardData, "AID", idemiaMcAidSelector.getAid());
            safePutString(mEnrollCardData, "appletInstanceAid", idemiaMcAidSelector.generateAppletInstanceAids());
        }

        // "app2app" sends the UTF-8 text of the "enrollPayload" bytes, and "referenceId" sends the
        // reference id; "cof" adds neither field.
        if (cardReferenceInfo.getReferenceType().equals("app2app")) {
            String enrollPayload = byteArrayToString(extraEnrollData, "enrollPayload");
            safePutString(mEnrollCardData, "enrollPayload", enrollPayload);
        } else if (cardReferenceInfo.getReferenceType().equals("referenceId")) {
            safePutString(mEnrollCardData, "enrolledCardRefId", cardRefId);
            SpayLog.verbose(TAG, "adding cardRef to Encrypt list");
        }

        // Here cvv can become null when "cardCvv" is absent; generateSecurityCode() then compares
        // against null and avoids only "000".
        if (cardReferenceInfo.getExtraEnrollData() != null) {
            cvv = cardReferenceInfo.getExtraEnrollData().getString("cardCvv");
        }
    }

    /**
     * Builds the list of byte arrays to encrypt. Each non-null part from the handlers becomes one
     * entry, so the number of encrypt calls equals the number of non-null parts.
     */
    private void setSecureDataRequest() {
        if (mSecureDataRequest == null) {
            mSecureDataRequest = new HashMap<>();
        }

        // Enrollment data and its signing copy are encrypted as separate entries, and the same
        // holds for provision data below.
        if (enrollmentData != null) {
            if (enrollmentData.getEnrollmentData() != null) {
                mSecureDataRequest.put("encryptedEnrollInfo", enrollmentData.getEnrollmentData());
                SpayLog.verbose(TAG, "adding enrollmentInfo to Encrypt list");
            }
            if (enrollmentData.getEnrollmentDataForSigning() != null) {
                mSecureDataRequest.put("encryptedEnrollInfoForSigning", enrollmentData.getEnrollmentDataForSigning());
                SpayLog.verbose(TAG, "adding enrollmentSigningInfo to Encrypt list");
            }
        } else {
            SpayLog.verbose(TAG, "enrollmentData is null");
        }

        if (provisionData != null) {
            if (provisionData.getProvisionData() != null) {
                mSecureDataRequest.put("encryptedProvisionInfo", provisionData.getProvisionData());
                SpayLog.verbose(TAG, "adding encryptProvisionInfo to Encrypt list");
            }
            if (provisionData.getProvisionDataForSigning() != null) {
                mSecureDataRequest.put("encryptedProvisionInfoForSigning", provisionData.getProvisionDataForSigning());
                SpayLog.verbose(TAG, "adding encryptProvisionSigningInfo to Encrypt list");
            }
        } else {
            SpayLog.verbose(TAG, "provisionData is null");
        }
        // The CVV is encrypted only for PAN cards with a non-empty CVV, or for "referenceId" cards
        // whose bundle has a non-empty "cardCvv". "app2app" and "cof" references never send one.
        if (mCardInfo instanceof EnrollCardPanInfo) {
            EnrollCardPanInfo tCardInfo = (EnrollCardPanInfo) mCardInfo;
            if (cvvData != null) {
                if (!TextUtils.isEmpty(tCardInfo.getCVV())) {
                    mSecureDataRequest.put("encryptedCvv", cvvData.getCvv());
                    SpayLog.verbose(TAG, "adding cvv2 to Encrypt list");
                } else {
                    SpayLog.verbose(TAG, "CVV is null");
                }
            } else {
                SpayLog.verbose(TAG, "cvvData is null");
            }
        } else if (mCardInfo instanceof EnrollCardReferenceInfo) {
            EnrollCardReferenceInfo refInfo = (EnrollCardReferenceInfo) mCardInfo;
            // Any other reference type skips the CVV without logging.
            if (refInfo.getReferenceType().equals("referenceId")) {
                if (cvvData != null) {
                    if (refInfo.getExtraEnrollData() != null && !TextUtils.isEmpty(refInfo.getExtraEnrollData().getString("cardCvv"))) {
                        mSecureDataRequest.put("encryptedCvv", cvvData.getCvv());
                        SpayLog.verbose(TAG, "adding cvv2 to Encrypt list");
                    } else {
                        SpayLog.verbose(TAG, "CVV is null");
                    }
                } else {
                    SpayLog.verbose(TAG, "cvvData is null");
                }
            }
        } else {
            SpayLog.verbose(TAG, "cardRefId is null");
        }

    }

    /**
     * Checks run in order and the first failure returns false; process() turns that into
     * onFail(-5).
     */
    private boolean validateEnrollCardPanInfo(final EnrollCardPanInfo cardPanInfo) {
        String pan = cardPanInfo.getPAN();
        if (TextUtils.isEmpty(pan)) {
            SpayLog.error(TAG, "PAN is null or empty");
            return false;
        }
        // LocalSchemeManager decides per card whether a missing name is allowed.
        if (!LocalSchemeManager.skipCheckingNameFieldOnEnrollment(cardPanInfo)) {
            String name = cardPanInfo.getName();
            if (TextUtils.isEmpty(name)) {
                SpayLog.error(TAG, "Name is null or empty");
                return false;
            }
        }
        // The PAN must match a known BIN range; the same lookup later gives the brand and whether
        // a CVV is needed.
        BinAttributeBase binAttr = BinAttributeManager.getBinAttribute(pan);
        if (binAttr == null) {
            SpayLog.error(TAG, "Not supported PAN");
            return false;
        }

        // A CVV is demanded only when the BIN attributes say so; otherwise an empty CVV is
        // accepted.
        if (binAttr.isCvvRequired()) {
            String cvv = cardPanInfo.getCVV();
            if (TextUtils.isEmpty(cvv)) {
                SpayLog.error(TAG, "CVV is null or empty");
                return false;
            }
        }
        return true;
    }

    /**
     * Needs a known reference type and a non-null extra bundle, since the expiry, reference id,
     * CVV and payload are all read from that bundle.
     */
    private boolean validateEnrollCardReferenceInfo(EnrollCardReferenceInfo cardReferenceInfo) {
        if (!isValidMode(CARD_REFERENCE_TYPES, cardReferenceInfo.getReferenceType())) {
            SpayLog.error(TAG, "validateEnrollCardRequest: card Reference type incorrect! = " + cardReferenceInfo.getReferenceType());
            return false;
        }
        Bundle extra = cardReferenceInfo.getExtraEnrollData();
        if (extra == null) {
            SpayLog.error(TAG, "Extra Enroll Data is null or empty");
            return false;
        }
        return true;
    }

    /**
     * Validates request for enroll card
     *
     * @param cardInfo single enroll card info data
     * @param cb       app callback
     */
    private boolean validateEnrollCardRequest(final EnrollCardInfo cardInfo, final IPreEnrollCardCallback cb) {
        if (cardInfo == null || cb == null) {
            SpayLog.error(TAG, "validateEnrollCardRequest: input is null !");
            return false;
        }
        // Because && binds tighter than ||, the request needs application, user, wallet id and
        // email, plus at least one of the FCM or SPP ids. For example, a null FCM id with a
        // present SPP id passes.
        if (cardInfo.getApplicationId() == null
                || cardInfo.getUserId() == null
                || cardInfo.getFcmId() == null && cardInfo.getSppId() == null
                || cardInfo.getWalletId() == null
                || cardInfo.getUserEmail() == null) {
            // The zip length is checked only on this path, which returns false anyway, so a long
            // zip adds a log line but doesn't change the result.
            if (mBillingInfo != null) {
                String zip = mBillingInfo.getZip();
                if (zip != null && zip.length() > 16) {
                    SpayLog.error(TAG, "validateEnrollCardRequest: zipcode invalid! too long = " + mBillingInfo.getZip());
                }
            }
            return false;
        }
        // Entry and presentation modes are checked before adjustCardInfo() runs, so an incoming
        // "NFC" is validated as given.
        if (!isValidMode(CARD_ENTRY_MODES, cardInfo.getCardEntryMode())) {
            SpayLog.error(TAG, "validateEnrollCardRequest: entry mode incorrect! = " + cardInfo.getCardEntryMode());
            return false;
        }
        if (!isValidMode(CARD_PRESENTATION_MODES, cardInfo.getCardPresentationMode())) {
            SpayLog.error(TAG, "validateEnrollCardRequest: presentation mode incorrect! = " + cardInfo.getCardPresentationMode());
            return false;
        }

        // Card info of any other subclass fails validation.
        if (cardInfo instanceof EnrollCardPanInfo) {
            return validateEnrollCardPanInfo((EnrollCardPanInfo) cardInfo);
        } else if (cardInfo instanceof EnrollCardReferenceInfo) {
            return validateEnrollCardReferenceInfo((EnrollCardReferenceInfo) cardInfo);
        } else {
            SpayLog.error(TAG, "validateEnrollCardRequest: UNKNOWN ENROLL CARD CLASS");
        }
        return false;
    }

    /**
     * Encrypts one pending entry per call and runs again from EncryptionCallback.onSuccess until
     * the map is empty. With a HashMap the order of keys is not defined, but each result is stored
     * under its own key, so the order doesn't change the payload.
     */
    public void encryptNextRequest() {
        SpayLog.verbose(TAG, "EncryptHelper: encryptInternal()");

        if (mSecureDataRequest == null || mCallback == null) {
            clearSensitiveData();
            SpayLog.error(TAG, "EncryptHelper: invalid input");
            return;
        }

        // An empty map, when no handler gave any sensitive data, sends the payload at once with no
        // "secureObjects" field.
        if (mSecureDataRequest.isEmpty()) {
            mCallback.onSuccess(mEnrollCardData);
        }
        if (!mSecureDataRequest.entrySet().isEmpty() && mSecureDataRequest.entrySet().iterator() != null) {
            // Always takes the iterator's first entry; since that entry is removed after a
            // successful start, the next call reaches a different key.
            Map.Entry<String, byte[]> entry = mSecureDataRequest.entrySet().iterator().next();
            final String currentKey = entry.getKey();
            SpayLog.verbose(TAG, "EncryptHelper: invoking WSM : " + currentKey);
            // A new EncryptionCallback per key remembers which name the returned ciphertext
            // belongs under.
            int result = mWsmUtil.encrypt(entry.getValue(), new EncryptionCallback(this, currentKey));
            // A non-zero return means encryption did not start. Pending work is dropped and that
            // same code goes to the app, so no further callback is expected for this enrollment.
            if (result != 0) {
                SpayLog.error(TAG, "EncryptHelper: invoking WSM encrypt failed : " + currentKey);
                mSecureDataRequest.clear();
                mCallback.onFail(result);
                clearSensitiveData();
            } else {
                // Removed as soon as encryption starts, so when the callback checks the map it
                // sees only the keys still waiting.
                mSecureDataRequest.remove(currentKey);
            }
        }
    }

    /**
     * Receives the WSM result for one key. Being an inner class, it uses the enclosing enroller's
     * clearSensitiveData(), encryptNextRequest() and mEnrollCardData directly.
     */
    public class EncryptionCallback implements WsmEncryptionResponse {
        public final CardEnroller cardEnroller;
        public String currentKey;
        /**
         * Shared holder built up across the whole chain: each success reloads the existing
         * "secureObjects" from the payload and adds to it.
         */
        public JSONObject secureObjects = null;

        public EncryptionCallback(CardEnroller cardEnroller, String currentKey) {
            this.cardEnroller = cardEnroller;
            this.currentKey = currentKey;
        }

        /**
         * An encryption error ends the enrollment with the WSM error code; the remaining keys in
         * the map are not tried.
         */
        @Override
        public void onError(int errorCode) {
            SpayLog.error(TAG, "EncryptHelper:onError " + errorCode);
            if (cardEnroller != null && cardEnroller.mCallback != null) {
                cardEnroller.mCallback.onFail(errorCode);
                clearSensitiveData();
            } else {
                SpayLog.error(TAG, "EncryptHelper:onError mCardEnroller is null or cb is null");
            }
        }

        /**
         * Stores one encrypted item and then continues the chain or finishes it.
         */
        @Override
        public void onSuccess(final WsmEncryptionResponseData encryptedData) {
            SpayLog.verbose(TAG, "EncryptHelper:onSuccess ");

            // A missing key can't be placed in "secureObjects", so the enrollment fails with -1.
            if (cardEnroller == null || currentKey == null) {
                SpayLog.error(TAG, "mCurrentKey or mCardEnroller is null or empty");
                if (cardEnroller != null) {
                    cardEnroller.mCallback.onFail(-1);
                }
                clearSensitiveData();
                return;
            }

            try {
                // Incomplete results return here without reporting to the app and without starting
                // the next key.
                if (encryptedData == null || encryptedData.getData() == null || encryptedData.getId() == null) {
                    return;
                }

                byte[] bytes = encryptedData.getData();
                SpayLog.verbose(TAG, "mCurrentKey: " + currentKey);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(b);
                    sb.append(',');
                }
                SpayLog.verbose(TAG, "EncryptedData: " + sb);

                // NO_WRAP gives one line of Base64 with no line breaks, which is the string stored
                // in the JSON.
                String base64encodedData = new String((Base64.encode(bytes, Base64.NO_WRAP)), StandardCharsets.UTF_8);
                SpayLog.verbose(TAG, "base64EncodedData :" + base64encodedData);

                // Decoding back to bytes serves only the log line below; the stored value is the
                // encoded string.
                byte[] bytes_decode = Base64.decode((base64encodedData.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                StringBuilder sb_decode = new StringBuilder();
                for (byte b : bytes_decode) {
                    sb_decode.append(b);
                    sb_decode.append(',');
                }

                SpayLog.verbose(TAG, "decode base64EncodedData :" + sb_decode);


                try {//check if secureObject is already there, if yes append to it.
                    SpayLog.verbose(TAG, "try if secureObject is already there, if yes append to it");
                    // get() throws when "secureObjects" does not exist yet, which happens on the
                    // first successful key, and the catch then starts a new object.
                    secureObjects = (JSONObject) cardEnroller.mEnrollCardData.get("secureObjects");
                } catch (Exception e) {
                    SpayLog.verbose(TAG, " Could not get the secureObject, creating new");
                    secureObjects = new JSONObject();
                }

                if (secureObjects != null) {
                    // Each key stores two entries: the ciphertext and, under key + "_appid", the
                    // id returned with it. For example, "encryptedCvv" and "encryptedCvv_appid".
                    secureObjects.put(currentKey, base64encodedData);
                    secureObjects.put(currentKey + "_appid", encryptedData.getId());
                    SpayLog.verbose(TAG, "key: " + currentKey + "_appid " + encryptedData.getId());
                    SpayLog.verbose(TAG, "mCurrentKey: " + currentKey + "EncryptedData(b64): " + base64encodedData);
                }
                // Writes the object back on every step; on the first key this is what creates the
                // field in the payload.
                cardEnroller.mEnrollCardData.put("secureObjects", secureObjects);

                // Anything still in the map means more keys are waiting, so the chain goes on;
                // otherwise the complete payload goes to the app and the card info reference is
                // released.
                if (!cardEnroller.mSecureDataRequest.isEmpty()) {
                    encryptNextRequest();
                } else {
                    if (secureObjects != null) {
                        SpayLog.verbose(TAG, "EncryptHelper:invoking CA callback ");
                        SpayLog.verbose(TAG, "EncryptHelper: EnrollmentData ready");
                        cardEnroller.mCallback.onSuccess(mEnrollCardData);
                    } else {
                        SpayLog.verbose(TAG, "EncryptHelper:invoking CA callback onFail ");
                        cardEnroller.mCallback.onFail(-10000);
                    }
                    clearSensitiveData();
                }
            } catch (Exception e) {
                SpayLog.error(TAG, "EncryptHelper:invoking CA callback onFail ");
                e.printStackTrace();
                cardEnroller.mCallback.onFail(-10000);
                clearSensitiveData();
            }
        }
    }

    /**
     * Runs the steps in a fixed order. Validation comes before anything reads the card info,
     * mEnrollCardData must exist before the setters write into it, and the secure list must be
     * built from the handler data before encryption starts.
     */
    @Override
    public void process() {
        SpayLog.verbose(TAG, "processAsync");

        // Failed validation is reported as -5 only when a callback exists; with the callback-less
        // constructor nothing is reported.
        if (!validateEnrollCardRequest(mCardInfo, mCallback)) {
            if (mCallback != null) {
                mCallback.onFail(-5);
            }
            SpayLog.error(TAG, "validateEnrollCardRequest failed");
            return;
        }

        // Runs after validation, so the rewrite from "NFC" to "MAN" applies only to requests that
        // were already accepted.
        adjustCardInfo();

        // store the user id in the configuration
        ConfigurationManager.getInstance(mContext).setConfig("CONFIG_USER_ID", mCardInfo.getUserId());

        // A new object each run, so fields from an earlier call on the same instance don't carry
        // over.
        mEnrollCardData = new JSONObject();
        // Must run before setSecureDataRequest(), which reads the enrollmentData, provisionData
        // and cvvData set here.
        setEnrollCardData();
        setSecureDataRequest();
        // setSecureDataRequest() always creates the map, so this stop is reached only if that
        // changes.
        if (mSecureDataRequest == null) {
            SpayLog.error(TAG, " No secure object data");
            mCallback.onFail(-1);
            clearSensitiveData();
            return;
        }
        startEncryptSecureData();
    }

    /**
     * Begins the chain of encryption steps for the pending entries; later steps are started from
     * EncryptionCallback.onSuccess.
     */
    public void startEncryptSecureData() {
        SpayLog.verbose(TAG, "encryptSecureData");

        // Only one encryption chain may run on this WsmUtility at a time; a second enrollment is
        // refused with -10001 and its pending entries are left unsent.
        if (mWsmUtil.isEncryptionProcessActive()) {
            SpayLog.error(TAG, "Another Encryption process is active, denying this Encryption request");
            if (mCallback == null) {
                SpayLog.error(TAG, "mCallback is null");
                clearSensitiveData();
                return;
            }
            mCallback.onFail(-10001);
            clearSensitiveData();
            return;
        }
        // The attestation verdict on the shared WsmManager is reset before the first encrypt call
        // of this enrollment.
        WsmManager.getInstance().resetGearAttestationVerdict();
        // Sends the first pending entry; the later ones follow from each success callback.
        encryptNextRequest();
    }
}
