package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag;

import java.util.Arrays;

/**
 * The EMV data tags read from a payment card, by their BER-TLV tag bytes (EMV Book 3 annex A).
 */
public enum EmvTags {
    /** Application identifier (ADF name) of a directory entry. */
    AID_CARD("4F"),
    /** Extended selection: appended to the ADF name when the application is selected. */
    AID_SUFFIX("9F29"),
    APPLICATION_FILE_LOCATOR("94"),
    /** Expiry as YYMMDD. */
    APP_EXPIRATION_DATE("5F24"),
    CARDHOLDER_NAME("5F20"),
    /** Primary account number, BCD digits padded with F. */
    PAN("5A"),
    /** Processing options data object list: the terminal data the card asks for. */
    PDOL("9F38"),
    /** GET PROCESSING OPTIONS answer in format 1: AIP then AFL. */
    RESPONSE_FORMAT_1("80"),
    /** Short file identifier of the directory elementary file. */
    SFI("88"),
    /** Track 2 data of contactless magnetic-stripe mode. */
    TRACK_2_DATA("9F6B"),
    TRACK_2_EQUIV_DATA("57"),
    /** Command template wrapping the PDOL data of GET PROCESSING OPTIONS. */
    COMMAND_TEMPLATE("83");

    private final byte[] tagBytes;

    EmvTags(String hex) {
        this.tagBytes = BytesUtils.fromHexString(hex);
    }

    public byte[] getTagBytes() {
        return tagBytes.clone();
    }

    public boolean matches(byte[] tag) {
        return Arrays.equals(tagBytes, tag);
    }

    /**
     * The known tag with these bytes, or null.
     */
    public static EmvTags find(byte[] tag) {
        for (EmvTags value : values()) {
            if (value.matches(tag)) {
                return value;
            }
        }
        return null;
    }
}
