/*
 * Holds one BIN range parsed from the bms server response, and answers per range which enrollment
 * inputs and services apply. All state is set in the constructor: enroll parameter strings become
 * required-input flags, feature types from both feature arrays set the replenishment,
 * name-verification and issuer-logging flags and the presentation-mode bits, and null array
 * entries are skipped. The nested comparator orders ranges by BIN start, and isPanRangeMatched
 * tests a PAN against the range after trimming both to the same digit count. The getters override
 * the base class defaults with the stored values.
 */
package com.samsung.android.spaycf.core;

import android.text.TextUtils;

import com.samsung.android.spaycf.appinterface.CardAttributes;

import java.util.ArrayList;
import java.util.Comparator;

import unnamed.BmsBinTypes;
import unnamed.SpayLog;

/**
 * Class BmsBinAttribute is used to contain data after parsing response from bms server.
 * It also contains services required by each bin in payment and enrollment.
 */
public class BmsBinAttribute extends BinAttributeBase {
    // Constants
    public static final int NO_PAN_LEN = -1;
    /**
     * Sixteen digits; mPanLen starts at this value, and the constructor then replaces it with its
     * panLen argument.
     */
    public static final int DEFAULT_PAN_LEN = 16;

    private static final String TAG = "BmsBinAttribute";

    private int mPanLen = DEFAULT_PAN_LEN;

    // Private Members
    private boolean mIsCvvRequired = false;
    private boolean mIsExpiryRequired = false;
    private boolean mIsZipRequired = false;
    private boolean mIsBillingInfoRequired = false;
    private boolean mIsIssuingDateRequired = false;
    private boolean mIsHolderNameRequired = false;
    private boolean mIsPinRequired = false;
    private boolean mIsCvv2Required = false;
    private boolean mIsDateOfBirthRequired = false;
    private boolean mIsPhoneNumberRequired = false;
    private boolean mIsPasswordRequired = false;

    private boolean mIsReplenishmentRequired = false;

    private boolean mIsVerifyingCardHolderNameRequired = false;
    private boolean mIsLoggingIssuerRequired = false;

    // Bit flags set from the feature types
    private int mPresentationMode = 0;

    /**
     * BIN bounds are kept as digit strings and parsed to longs only when compared, because their
     * length can differ from each other and from a PAN.
     */
    private final String mBinStart;
    private final String mBinEnd;
    /**
     * Not final because setCardBrand assigns it; it stays null when the brand string ends in a
     * slash.
     */
    private String mCardBrand;
    private final String mLocalCardNetworkName;
    private final String mScheme;

    // Attribute's type from bms
    private BmsBinTypes.BinType mBmsType = BmsBinTypes.BinType.COUNTRY_TEMPLATE;

    /**
     * Each list stays null unless its array has at least one element; an array holding only nulls
     * gives an empty list rather than null.
     */
    private ArrayList<CardAttributes.Features> mFeaturesList = null;
    private ArrayList<CardAttributes.Feature> mFeatureList = null;
    private ArrayList<CardAttributes.Partners> mPartnersList = null;

    /**
     * Extract PAN length from enroll params.
     * @param enrollParams  enroll params from bms server
     * @return PAN length in bin range.
     */
    public static int getPanLenFromEnrollParam(String[] enrollParams) {
        // A null or empty array gives NO_PAN_LEN, the same as finding no "PAN_" entry.
        if (enrollParams == null || enrollParams.length == 0) {
            return NO_PAN_LEN;
        }

        final String PAN_LEN = "PAN_";
        // The first entry starting with "PAN_" decides the result and later ones are never read:
        // {"CVV", "PAN_19"} gives 19, while "PAN_X" logs an error and returns NO_PAN_LEN without
        // looking further.
        for (String enroll : enrollParams) {
            if (enroll != null && enroll.startsWith(PAN_LEN)) {
                String panLen = enroll.substring(PAN_LEN.length());
                try {
                    return Integer.parseInt(panLen);
                } catch (NumberFormatException e) {
                    SpayLog.error(TAG, "Pan Length is not available");
                    return NO_PAN_LEN;
                }
            }
        }

        return NO_PAN_LEN;
    }

    // Public Interface

    /**
     * Constructor to create BmsBinAttribute with each information.
     * @param binStart      BIN_Start
     * @param binEnd        BIN_End
     * @param cardBrand     CARD_Brand
     * @param localCardNetworkName   local card network name
     * @param scheme        SCHEME
     * @param panLen        PAN_Len
     * @param enrollParams  ENROLL_Params
     * @param featuresArray       Array of {@link CardAttributes.Features}
     * @param featureArray        Array of {@link CardAttributes.Feature}
     * @param partnersArray       Array of {@link CardAttributes.Partners}
     * @param bmsType       CARD_Type
     */
    public BmsBinAttribute(String binStart, String binEnd, String cardBrand,
            String localCardNetworkName, String scheme, int panLen, String[] enrollParams,
            CardAttributes.Features[] featuresArray, CardAttributes.Feature[] featureArray,
            CardAttributes.Partners[] partnersArray, BmsBinTypes.BinType bmsType) {
        mBinStart = binStart;
        mBinEnd = binEnd;

        mPanLen = panLen;
        // The brand must be set before the next line, whose fallback reads mCardBrand; for
        // example, an empty local name with brand "img/visa" makes both values "VISA".
        setCardBrand(cardBrand);
        mLocalCardNetworkName = TextUtils.isEmpty(localCardNetworkName) ?  mCardBrand
                : localCardNetworkName;
        mScheme = scheme;

        // Flags are only ever set to true, so any input not named in enrollParams stays false.
        setEnrollParam(enrollParams);

        if (featuresArray != null && featuresArray.length > 0) {
            mFeaturesList = new ArrayList<>();
            for (CardAttributes.Features features : featuresArray) {
                if (features != null) { 
                    mFeaturesList.add(features);
                    // Both feature arrays feed the same flags, so a type present in either one
                    // turns its flag on, and a repeated type changes nothing.
                    initFetureType(features.getType());
                }
            }
        }

        if (featureArray != null && featureArray.length > 0) {
            mFeatureList = new ArrayList<>();
            for (CardAttributes.Feature feature : featureArray) {
                if (feature != null) {
                    mFeatureList.add(feature);
                    initFetureType(feature.getType());
                }
            }
        }
        if (partnersArray != null && partnersArray.length > 0) {
            mPartnersList = new ArrayList<>();
            for (CardAttributes.Partners partners : partnersArray) {
                if (partners != null) {
                    mPartnersList.add(partners);
                }
            }
        }
        mBmsType = bmsType;
    }

    /**
     * Set the information of which service the bin range includes from
     * bms info.
     * @param type feature type from bms info
     */
    private void initFetureType(String type) {
        // Type codes must match exactly; any other string is ignored. "10001" ORs in 2 and "10002"
        // ORs in 1, so a range carrying both has presentation mode 3.
        switch (type) {
            case "10000":
                mIsReplenishmentRequired = true;
                break;
            case "10001":
                mPresentationMode |= 2;
                break;
            case "10002":
                mPresentationMode |= 1;
                break;
            case "10003":
                mIsVerifyingCardHolderNameRequired = true;
                break;
            case "10004":
                mIsLoggingIssuerRequired = true;
                break;
            default:
                break;
        }
    }

    /**
     * Set card's brand name from card brand url.
     * @param cardBrand card brand url
     */
    private void setCardBrand(String cardBrand) {
        // Adding one to lastIndexOf makes a string with no slash start at 0, so the whole string
        // is used; "img/brand/visa" gives index 10 and brand "VISA".
        int lastSlash = cardBrand.lastIndexOf("/") + 1;
        if (lastSlash != -1 && lastSlash < cardBrand.length()) {
            mCardBrand = cardBrand.substring(lastSlash).toUpperCase();
        }
    }

    /**
     * Set the service list that is required when enrolling.
     * @param enrollParams service list to enroll
     */
    private void setEnrollParam(String[] enrollParams) {
        // A null or empty array leaves every required-input flag false.
        if (enrollParams == null || enrollParams.length == 0) {
            return;
        }

        for (String enroll : enrollParams) {
            if (enroll != null) {
                // Matching is exact and case-sensitive; unknown entries, including "PAN_" lengths
                // read separately by getPanLenFromEnrollParam, are logged at debug level and
                // skipped.
                switch (enroll) {
                    case "CVV":
                        mIsCvvRequired = true;
                        break;
                    case "EXPIRY_DATE":
                        mIsExpiryRequired = true;
                        break;
                    case "ZIP_CODE":
                        mIsZipRequired = true;
                        break;
                    case "ADDRESS":
                        mIsBillingInfoRequired = true;
                        break;
                    case "ISSUE_DATE":
                        mIsIssuingDateRequired = true;
                        break;
                    case "NAME":
                        mIsHolderNameRequired = true;
                        break;
                    case "PIN":
                        mIsPinRequired = true;
                        break;
                    case "CVV2":
                        mIsCvv2Required = true;
                        break;
                    case "DATE_OF_BIRTH":
                        mIsDateOfBirthRequired = true;
                        break;
                    case "PHONE":
                        mIsPhoneNumberRequired = true;
                        break;
                    case "PASSWORD":
                        mIsPasswordRequired = true;
                        break;
                    default:
                        SpayLog.debug(TAG, "setEnrollParam - default?");
                        break;
                }
            }
        }
    }

    /**
     * Orders ranges by BIN start, highest first, after padding the shorter start with zeros: "4"
     * against "41" compares 40 with 41, so the "41" range sorts first. If either start is not
     * numeric the result is -1.
     */
    public static class BinRangeComparator implements Comparator<BmsBinAttribute> {
        @Override
        public int compare(BmsBinAttribute o1, BmsBinAttribute o2) {
            long bin1;
            long bin2;
            try {
                long[] result = padToSameLength(o1.getBinStart(), o2.getBinStart());
                bin1 = result[0];
                bin2 = result[1];

                return Long.compare(bin2, bin1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Parsing comes before padding, so a non-numeric string throws NumberFormatException to
         * the caller; otherwise the shorter value gains one factor of ten per missing digit, so
         * "45" and "4512" give 4500 and 4512.
         */
        public static long[] padToSameLength(String binStart1, String binStart2) {
            int diff = binStart1.length() - binStart2.length();
            long bin1 = Long.parseLong(binStart1);
            long bin2 = Long.parseLong(binStart2);

            if (diff > 0) { // bin1 is longer
                for (int i = 0; i < diff; i++) {
                    bin2 *= 10;
                }
            } else if (diff < 0) { // bin2 is longer
                diff = diff * -1;
                for (int i = 0; i < diff; i++) {
                    bin1 *= 10;
                }
            }

            return new long[] {bin1, bin2};
        }

        /**
         * Unlike padding, this drops trailing characters of the longer string before parsing:
         * "400000" and "4111111111111111" give diff -10, the second is cut to "411111", and the
         * result is {400000, 411111}.
         */
        public static long[] trimToSameLength(String binStart1, String binStart2) {
            int diff = binStart1.length() - binStart2.length();

            if (diff > 0) { // bin1 is longer
                binStart1 = binStart1.substring(0, binStart1.length() - diff);
            } else if (diff < 0) { // bin2 is longer
                binStart2 = binStart2.substring(0, binStart2.length() + diff);
            }

            long bin1 = Long.parseLong(binStart1);
            long bin2 = Long.parseLong(binStart2);
            return new long[] {bin1, bin2};
        }

        public static long[] toTrimmedLongs(String binStart1, String binStart2) {
            return trimToSameLength(binStart1, binStart2);
        }

    }

    /**
     * Both bounds are inclusive. The PAN is trimmed to each bound's length, but inputPan comes
     * from the first call, at the start bound's length. With bounds "400000" and "499999", PAN
     * "4111111111111111" becomes 411111 and matches. A non-numeric bound or PAN gives false.
     */
    public boolean isPanRangeMatched(String pan) {
        long inputPan;
        long startRange;
        long endRange;

        try {
            long[] result = BinRangeComparator.toTrimmedLongs(mBinStart, pan);
            startRange = result[0];
            inputPan = result[1];

            long[] result2 = BinRangeComparator.toTrimmedLongs(mBinEnd, pan);
            endRange = result2[0];

            if ((startRange <= inputPan) && (endRange >= inputPan)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String toString() {
        // Lists print through ArrayList.toString, and a list that was never built prints as
        // "null".
        String result = "";
        result += "binStart [" + mBinStart + "]";
        result += ", binEnd [" + mBinEnd + "]";
        result += ", cardBrand [" + mCardBrand + "]";
        result += ", localCardNetworkName [" + mLocalCardNetworkName + "]";
        result += ", scheme [" + mScheme + "]";
        result += ", panLen [" + mPanLen + "]";
        result += ", bmsType [" + mBmsType + "]";
        result += ", isCvvRequired [" + mIsCvvRequired + "]";
        result += ", isExpiryRequired [" + mIsExpiryRequired + "]";
        result += ", isZipRequired [" + mIsZipRequired + "]";
        result += ", isBillingInfoRequired [" + mIsBillingInfoRequired + "]";
        result += ", isIssuingDateRequired [" + mIsIssuingDateRequired + "]";
        result += ", isHolderNameRequired [" + mIsHolderNameRequired + "]";
        result += ", isPinRequired [" + mIsPinRequired + "]";
        result += ", isCvv2Required [" + mIsCvv2Required + "]";
        result += ", isDateOfBirthRequired [" + mIsDateOfBirthRequired + "]";
        result += ", isPhoneNumberRequired [" + mIsPhoneNumberRequired + "]";
        result += ", isPasswordRequired [" + mIsPasswordRequired + "]";
        result += ", presentationMode [" + mPresentationMode + "]";
        result += ", isReplenishmentRequired [" + mIsReplenishmentRequired + "]";
        result += ", isVerifyingCardHolderNameRequired [" + mIsVerifyingCardHolderNameRequired + "]";
        result += ", isLoggingIssuerRequired [" + mIsLoggingIssuerRequired + "]";
        result += ", featuresList [" + mFeaturesList + "]";
        result += ", featureList [" + mFeatureList + "]";
        result += ", partnersList [" + mPartnersList + "]";
        return result;
    }

    /**
     * Only an exact length match passes; when mPanLen holds NO_PAN_LEN (-1) no string matches, and
     * a null PAN gives false.
     */
    public boolean validatePanLength(String panNumber) {
        if (panNumber == null) {
            return false;
        }

        if (mPanLen == panNumber.length()) {
            return true;
        } else {
            return false;
        }
    }

// Override
    @Override
    public ArrayList<CardAttributes.Features> getFeaturesList() {
        return mFeaturesList;
    }

    @Override
    public ArrayList<CardAttributes.Feature> getFeatureList() {
        return mFeatureList;
    }
    @Override
    public ArrayList<CardAttributes.Partners> getPartnersList() {
        return mPartnersList;
    }

    /**
     * Upper-cased last path segment of the brand string passed in, or null if that segment was
     * empty.
     */
    @Override
    public String getCardBrand() {
        return mCardBrand;
    }

    @Override
    public int getPanLen() {
        return mPanLen;
    }
    @Override
    public String getLocalCardNetworkName() {
        // Never empty when set from an empty argument, since the constructor falls back to the
        // card brand.
        return mLocalCardNetworkName;
    }

    @Override
    public String getScheme() {
        return mScheme;
    }

    /**
     * Returns false for every range, whatever the server data held.
     */
    @Override
    public boolean isNotSupported() {
        return false;
    }
    @Override
    public boolean isIssuingDateRequired() {
        return mIsIssuingDateRequired;
    }
    @Override
    public boolean isDateOfBirthRequired() {
        return mIsDateOfBirthRequired;
    }
    @Override
    public boolean isZipRequired() {
        return mIsZipRequired;
    }

    @Override
    public boolean isPasswordRequired() {
        return mIsPasswordRequired;
    }
    @Override
    public boolean isHolderNameRequired() {
        return mIsHolderNameRequired;
    }
    @Override
    public boolean isExpiryRequired() {
        return mIsExpiryRequired;
    }
    @Override
    public boolean isBillingInfoRequired() {
        return mIsBillingInfoRequired;
    }
    @Override
    public boolean isCvvRequired() {
        return mIsCvvRequired;
    }

    @Override
    public boolean isPhoneNumberRequired() {
        return mIsPhoneNumberRequired;
    }
    @Override
    public boolean isPinRequired() {
        return mIsPinRequired;
    }
    @Override
    public boolean isCvv2Required() {
        return mIsCvv2Required;
    }
    @Override
    public boolean isReplenishmentRequired() {
        return mIsReplenishmentRequired;
    }
    @Override
    public boolean isVerifyingCardHolderNameRequired() {
        return mIsVerifyingCardHolderNameRequired;
    }

    @Override
    public boolean isLoggingIssuerRequired() {
        return mIsLoggingIssuerRequired;
    }
    /**
     * Bit field built by initFetureType: 1, 2, or 3 when both feature codes were present, and 0
     * when neither was.
     */
    @Override
    public int getPresentationMode() {
        return mPresentationMode;
    }

    /**
     *
     * The method to return BIN_Start of the bin.
     *
     * @return Returns the BIN start
     */
    public String getBinStart() {
        return mBinStart;
    }

    /**
     *
     * The method to return BIN_End of the bin.
     *
     * @return Returns the BIN end
     */
    public String getBinEnd() {
        return mBinEnd;
    }

    /**
     *
     * The method to return BIN_Type of the bin.
     *
     * @return Returns the bms type of the bin
     */
    public BmsBinTypes.BinType getBmsType() {
        // Value passed to the constructor, which replaces the COUNTRY_TEMPLATE initializer and can
        // therefore be null.
        return mBmsType;
    }
}
