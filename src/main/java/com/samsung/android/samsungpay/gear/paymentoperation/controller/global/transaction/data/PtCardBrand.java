package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * Card networks: the two-letter code a card's brand is stored under and the name shown for it.
 */
public enum PtCardBrand {
    PT_CARD_BRAND_UNKNOWN("", "Unknown"),
    PT_CARD_BRAND_VISA("VI", "Visa"),
    PT_CARD_BRAND_MASTERCARD("MC", "Mastercard"),
    PT_CARD_BRAND_AMEX("AX", "American Express"),
    PT_CARD_BRAND_DISCOVER("DS", "Discover");

    public final String code;
    public final String label;

    PtCardBrand(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
