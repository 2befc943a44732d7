package com.samsung.android.samsungpay.gear.common.featurepolicy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards the feature policy keeps out of open-loop transit: card brands (each up to a watch
 * version, or on every version), issuers, token types and card types. Names are compared without
 * regard to case.
 */
public class TransitBlockList {

    /**
     * A blocked brand. maxGearVersion is the last watch version the block applies to; empty
     * means every version.
     */
    public static class BrandBlock {
        public String brand;
        public String maxGearVersion;

        public BrandBlock() {
        }
    }

    public List<BrandBlock> brands = new ArrayList<>();
    public List<String> issuers = new ArrayList<>();
    public List<String> trTypes = new ArrayList<>();
    public List<String> cardTypes = new ArrayList<>();

    public boolean isBrandBlocked(String brand, String gearVersion) {
        for (BrandBlock block : brands) {
            if (block.brand != null && block.brand.equalsIgnoreCase(brand)
                    && (TextUtils.isEmpty(block.maxGearVersion) || compareVersions(gearVersion, block.maxGearVersion) <= 0)) {
                return true;
            }
        }
        return false;
    }

    public boolean isIssuerBlocked(String issuer) {
        return contains(issuers, issuer);
    }

    public boolean isTrTypeBlocked(String trType) {
        return contains(trTypes, trType);
    }

    public boolean isCardTypeBlocked(String cardType) {
        return contains(cardTypes, cardType);
    }

    public static boolean contains(List<String> list, String value) {
        if (value == null) {
            return false;
        }
        for (String item : list) {
            if (value.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares dotted versions number by number ("1.2.10" is after "1.2.9"); a missing version
     * counts as the oldest.
     */
    public static int compareVersions(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? 0 : -1;
        }
        if (TextUtils.isEmpty(second)) {
            return 1;
        }
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            long x = i < firstParts.length ? parse(firstParts[i]) : 0;
            long y = i < secondParts.length ? parse(secondParts[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
