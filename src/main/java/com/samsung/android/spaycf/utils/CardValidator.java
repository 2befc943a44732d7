package com.samsung.android.spaycf.utils;

/**
 * Checks on card numbers.
 */
public class CardValidator {
    /**
     * The last four digits of the PAN, or "" when it has fewer.
     */
    public static String getPanLastFourDigits(String pan) {
        if (pan == null || pan.length() < 4) {
            return "";
        }
        return pan.substring(pan.length() - 4);
    }
}
