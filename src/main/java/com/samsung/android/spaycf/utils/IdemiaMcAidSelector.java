/*
 * Picks an ordered pair of Mastercard AIDs for a card from its PAN prefix and derives per-card
 * applet instance AIDs from the first entry. The constructor fills the list once, and every getter
 * reads only that list. When the BIN is flagged invalid, the default order is used. When the BIN
 * is flagged valid but the PAN is null or under three characters, the list stays empty and the
 * getters return null.
 */
package com.samsung.android.spaycf.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.SpayLog;

public class IdemiaMcAidSelector {
    private static final String TAG = IdemiaMcAidSelector.class.getSimpleName();
    private static final String PRIMARY_ACCEPTANCE_BRANCH_DMC_MCC = "1010";
    private static final String PRIMARY_ACCEPTANCE_BRANCH_MSI = "3060";
    private static final String RID = "A000000004"; // AID RID
    private static final String DMC_MCC_AID = RID + PRIMARY_ACCEPTANCE_BRANCH_DMC_MCC;
    private static final String MSI_AID = RID + PRIMARY_ACCEPTANCE_BRANCH_MSI;
    private static final String[] DMC_MCC_PIX_ARRAY = {"51", "52", "53", "54", "55", "57", };
    private static final String[] MSI_PIX_ARRAY = {"56", "58", "60", "61", "62", "63", "70",};

    // three-digit BIN prefixes that use the DMC/MCC AID as primary
    private static final String[] BIN_PREFIX_TWO_PIX_ARRAY = {"222", "232", "242", "252", "262", "272",};
    /**
     * Holds the primary AID first and the fallback AID second, or nothing at all.
     */
    private final List<String> mSelectedAidLists;
    private static final List<String> mMcCreditCardPreFixedValues = Arrays.asList(DMC_MCC_PIX_ARRAY);
    private static final List<String> mMsiFixedValues = Arrays.asList(MSI_PIX_ARRAY);
    private static final List<String> mKnownTwoBinRangeValues = Arrays.asList(BIN_PREFIX_TWO_PIX_ARRAY);
    private String mFirstTwoDigitsOfBin;
    private static final String AID_DELIMETER = "AA";
    private final int PAN_INIT_INDEX = 0;
    private final int PAN_SECOND_INDEX = 2;
    private final int PAN_THIRD_INDEX = 3;
    private static final String COMNA_DELIMETER = ",";

    /**
     * For example, PAN 5412… gives prefix 54 and order DMC/MCC then MSI; 6011… gives 60 and order
     * MSI then DMC/MCC; 2221… matches no two-digit list, so its three-digit prefix 222 picks
     * DMC/MCC first.
     */
    public IdemiaMcAidSelector(String inputPan, boolean isValidBin) {
        mSelectedAidLists = new ArrayList<String>();
        // A length above two guarantees that both the two-character and the three-character
        // substrings below are in range.
        if (isValidBin && inputPan != null && inputPan.length() > PAN_SECOND_INDEX) {
            mFirstTwoDigitsOfBin
                    = inputPan.substring(PAN_INIT_INDEX, PAN_SECOND_INDEX);
            if (mMcCreditCardPreFixedValues.contains(mFirstTwoDigitsOfBin)) {
                mSelectedAidLists.add(DMC_MCC_AID);
                mSelectedAidLists.add(MSI_AID);
            } else if (mMsiFixedValues.contains(mFirstTwoDigitsOfBin)) {
                mSelectedAidLists.add(MSI_AID);
                mSelectedAidLists.add(DMC_MCC_AID);
            } else if (mKnownTwoBinRangeValues.contains(inputPan.substring(PAN_INIT_INDEX, PAN_THIRD_INDEX))) {
                mSelectedAidLists.add(DMC_MCC_AID);
                mSelectedAidLists.add(MSI_AID);
            } else {
                SpayLog.debug(TAG, "IdemiaMcAidSelector no registered AID group : "
                        + inputPan.substring(PAN_INIT_INDEX, PAN_SECOND_INDEX));
                //Send Dmc_mcc AID as primary
                mSelectedAidLists.add(DMC_MCC_AID);
                mSelectedAidLists.add(MSI_AID);
            }
        } else {
            // An invalid BIN skips PAN inspection and gets the default order; a valid BIN with an
            // unusable PAN leaves the list empty.
            if (!isValidBin) {
                mSelectedAidLists.add(DMC_MCC_AID);
                mSelectedAidLists.add(MSI_AID);
            } else {
                SpayLog.error(TAG, "IdemiaMcAidSelector : Wrong PAN number");
            }
        }
    }

    /**
     * ByteBuffer writes big-endian by default, so dbIndex 5 with the DMC/MCC AID gives
     * A0000000041010AA0000000000000005, with eight bytes always rendered as sixteen hex digits.
     */
    private String composeAppletInstanceAids(String aid, long dbIndex) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES);
        byteBuffer.putLong(dbIndex);
        String appletInstanceAid = aid + AID_DELIMETER + convertbyteToHexString(byteBuffer.array());
        return appletInstanceAid;
    }

    /**
     * Produces two uppercase hex digits per byte, with negative bytes shown as their unsigned
     * value, such as FF for -1; it returns null rather than an empty string for empty input.
     */
    public static String convertbyteToHexString(byte[] bytes) {
        if (bytes == null || bytes.length < 1)
            return null;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append(String.format("%02X", bytes[i]));
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the plain selected AIDs with commas in priority order, and gives an empty string when
     * nothing was selected.
     */
    public String generateAppletInstanceAids() {
        StringBuilder aids =  new StringBuilder();
        for (int index = 0; index < mSelectedAidLists.size(); index++)
        {
           aids.append(mSelectedAidLists.get(index));
           if (index != mSelectedAidLists.size() - 1) {
               aids.append(COMNA_DELIMETER);
           }
        }
        return aids.toString();
    }

    /**
     * Returns the primary AID, which the constructor placed at index zero.
     */
    public String getAid() {
        if (mSelectedAidLists == null || mSelectedAidLists.size() == 0) {
            SpayLog.error(TAG, "getAid : input PAN is null or empty");
            return null;
        } else {
            return mSelectedAidLists.get(0);
        }
    }

    /**
     * Negative indexes are refused, so the encoded suffix only ever holds non-negative values.
     */
    public String getAppletInstanceAid(long dbIndex) {
        if (mSelectedAidLists == null || mSelectedAidLists.size() == 0) {
            SpayLog.error(TAG, "getAppletInstanceAid : input PAN is null or empty");
            return null;
        } else if (dbIndex < 0) {
            SpayLog.error(TAG, "getAppletInstanceAid : dbIndex is invalid");
            return null;
        }else {
            if (mSelectedAidLists.get(0) != null) {
                return composeAppletInstanceAids(mSelectedAidLists.get(0), dbIndex);
            }
            SpayLog.error(TAG, "getAppletInstanceAid mSelectedAidLists is not initialized!");
            return null;
        }
    }
}
