package com.samsung.android.samsungpay.gear.ui.cardreg.cardtagging.tag;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The terminal side of GET PROCESSING OPTIONS: a value for each data object the card's PDOL asks
 * for. The phone only reads the card, so it presents itself as an online-only contactless reader
 * asking for a zero-amount purchase; values it has no reason to set are zeros. Each value is cut
 * or zero-padded on the left to the length the card asked for.
 */
public final class EmvTerminal {
    /** Terminal transaction qualifiers: contactless EMV and magnetic-stripe mode, online capable. */
    private static final String TTQ = "B6204000";
    /** Terminal and transaction currency country: ISO 3166 / 4217 numeric of the reader profile. */
    private static final String COUNTRY_CODE = "0840";
    private static final String CURRENCY_CODE = "0840";
    /** Terminal type: attended, online only, merchant controlled. */
    private static final String TERMINAL_TYPE = "22";

    private static final SecureRandom RANDOM = new SecureRandom();

    private EmvTerminal() {
    }

    public static byte[] constructValue(TagAndLength tagAndLength) {
        String tag = BytesUtils.toHexString(tagAndLength.getTag());
        byte[] value;
        switch (tag) {
            case "9F66":
                value = BytesUtils.fromHexString(TTQ);
                break;
            case "9F1A":
                value = BytesUtils.fromHexString(COUNTRY_CODE);
                break;
            case "5F2A":
                value = BytesUtils.fromHexString(CURRENCY_CODE);
                break;
            case "9F35":
                value = BytesUtils.fromHexString(TERMINAL_TYPE);
                break;
            case "9A":
                value = bcdDate();
                break;
            case "9F21":
                value = bcdTime();
                break;
            case "9F37":
                // unpredictable number
                value = new byte[4];
                RANDOM.nextBytes(value);
                break;
            default:
                // amounts (9F02, 9F03), TVR (95), transaction type 00 (9C), CVM results and others
                value = new byte[0];
                break;
        }
        return fit(value, tagAndLength.getLength());
    }

    private static byte[] fit(byte[] value, int length) {
        if (value.length == length) {
            return value;
        }
        if (value.length > length) {
            return Arrays.copyOf(value, length);
        }
        byte[] out = new byte[length];
        System.arraycopy(value, 0, out, length - value.length, value.length);
        return out;
    }

    private static byte[] bcdDate() {
        Calendar now = Calendar.getInstance();
        return new byte[]{bcd(now.get(Calendar.YEAR) % 100), bcd(now.get(Calendar.MONTH) + 1), bcd(now.get(Calendar.DAY_OF_MONTH))};
    }

    private static byte[] bcdTime() {
        Calendar now = Calendar.getInstance();
        return new byte[]{bcd(now.get(Calendar.HOUR_OF_DAY)), bcd(now.get(Calendar.MINUTE)), bcd(now.get(Calendar.SECOND))};
    }

    private static byte bcd(int value) {
        return (byte) (((value / 10) << 4) | (value % 10));
    }
}
