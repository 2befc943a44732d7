package com.samsung.android.spaycf.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.SpayLog;

/**
 * The card ranges built into the app, used when BIN management (BMS) is not supported: the global
 * networks, told apart by the leading digits of the PAN. Every range asks for expiry and security
 * code; American Express cards have 15 digits, the others 16.
 */
public class BinAttribute extends BinAttributeBase {
    private static final String TAG = "BinAttribute";

    private static final BinAttribute[] RANGES = {
            new BinAttribute("VI", "CREDIT", 16, new String[]{"4"}),
            new BinAttribute("MC", "CREDIT", 16, new String[]{"51", "52", "53", "54", "55", "22", "23", "24", "25", "26", "27"}),
            new BinAttribute("AX", "CREDIT", 15, new String[]{"34", "37"}),
            new BinAttribute("DS", "CREDIT", 16, new String[]{"6011", "644", "645", "646", "647", "648", "649", "65"}),
    };

    private final String cardBrand;
    private final String cardType;
    private final int panLen;
    private final String[] prefixes;

    private BinAttribute(String cardBrand, String cardType, int panLen, String[] prefixes) {
        this.cardBrand = cardBrand;
        this.cardType = cardType;
        this.panLen = panLen;
        this.prefixes = prefixes;
    }

    /**
     * The built-in ranges need no loading; this only records that they are in use.
     */
    public static void init(Context context) {
        SpayLog.verbose(TAG, "built-in card ranges: " + getAvailableCardBrandList());
    }

    /**
     * The range whose prefix the PAN starts with, or null. Mastercard's 2-series counts only from
     * 2221 to 2720.
     */
    public static BinAttributeBase getBinAttribute(String pan) {
        if (pan == null) {
            return null;
        }
        for (BinAttribute range : RANGES) {
            for (String prefix : range.prefixes) {
                if (pan.startsWith(prefix) && (!"MC".equals(range.cardBrand) || !pan.startsWith("2") || isMc2Series(pan))) {
                    return range;
                }
            }
        }
        return null;
    }

    private static boolean isMc2Series(String pan) {
        if (pan.length() < 4) {
            return false;
        }
        try {
            int prefix = Integer.parseInt(pan.substring(0, 4));
            return prefix >= 2221 && prefix <= 2720;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static BinAttributeBase getBinAttributeByCardBrand(String cardBrand) {
        for (BinAttribute range : RANGES) {
            if (range.cardBrand.equals(cardBrand)) {
                return range;
            }
        }
        return null;
    }

    public static List<String> getAvailableCardBrandList() {
        List<String> brands = new ArrayList<>();
        for (BinAttribute range : RANGES) {
            brands.add(range.cardBrand);
        }
        return brands;
    }

    @Override
    public String getCardBrand() {
        return cardBrand;
    }

    @Override
    public String getCardType() {
        return cardType;
    }

    @Override
    public int getPanLen() {
        return panLen;
    }

    @Override
    public boolean isExpiryRequired() {
        return true;
    }

    @Override
    public boolean isCvvRequired() {
        return true;
    }

    @Override
    public boolean isHolderNameRequired() {
        return true;
    }
}
