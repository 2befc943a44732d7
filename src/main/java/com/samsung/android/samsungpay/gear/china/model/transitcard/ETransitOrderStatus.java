/*
 * Lists transit order states, covering payment, processing, refund, personalization, shift-in,
 * top-up and retry outcomes. Each state carries a name string that getEnum matches to find it.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import android.text.TextUtils;

public enum ETransitOrderStatus {
    ORDER_STATUS_INITIALIZED("INITIALIZED"),
    ORDER_STATUS_PAYMENT_PROGRESS("PAYMENT_PROGRESS"),
    ORDER_STATUS_PAYMENT_COMPLETE("PAYMENT_COMPLETE"),
    ORDER_STATUS_PAYMENT_FAIL("PAYMENT_FAIL"),

    ORDER_STATUS_IN_PROGRESS("IN_PROGRESS"),
    ORDER_STATUS_IN_PROGRESS_FAIL("IN_PROGRESS_FAIL"),
    ORDER_STATUS_COMPLETE("COMPLETE"),
    ORDER_STATUS_CANCEL("CANCEL"),
    ORDER_STATUS_FAIL("FAIL"),

    ORDER_STATUS_REFUND_COMPLETE("REFUND_COMPLETE"),
    ORDER_STATUS_REFUND_PARTIAL("REFUND_PARTIAL"),
    ORDER_STATUS_REFUNDING("REFUNDING"),
    ORDER_STATUS_REFUND_FAIL("REFUND_FAIL"),

    ORDER_STATUS_PERSO_COMPLETE("PERSO_COMPLETE"),
    ORDER_STATUS_PERSO_FAIL("PERSO_FAIL"),

    ORDER_STATUS_SHIFTIN_FAIL("SHIFTIN_FAIL"),

    ORDER_STATUS_TOPUP_COMPLETE("TOPUP_COMPLETE"),
    ORDER_STATUS_TOPUP_FAIL("TOPUP_FAIL"),
    ORDER_STATUS_TOPUP_NOTSURE("TOPUP_NOTSURE"),
    ORDER_STATUS_RETRYING("RETRYING");

    private final String name;

    ETransitOrderStatus(String name) {
        this.name = name;
    }

    /**
     * An exact, case-sensitive match. Unlike ETransitCardStatus.getEnum, an unknown or null name
     * returns null rather than a fallback, so "complete" gives null and callers must check for it.
     */
    public static ETransitOrderStatus getEnum(String name) {
        for (ETransitOrderStatus type : values()) {
            if (TextUtils.equals(type.getName(), name)) {
                return type;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

}
