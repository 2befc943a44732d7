/*
 * Numbers the kinds of transit order from 0 to 8 and maps a code back to its constant.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public enum ETransitOrderType {
    ORDER_TYPE_DEFAULT(0),
    ORDER_TYPE_ISSUE_CARD(1),
    ORDER_TYPE_TOPUP(2),
    ORDER_TYPE_ISSUE_AND_TOPUP(3),

    ORDER_TYPE_SHIFT_OUT(4),
    ORDER_TYPE_SHIFT_IN(5),

    ORDER_TYPE_UPGRAGE_CARD(6),

    ORDER_TYPE_DELETE_CARD(7),

    ORDER_TYPE_ABNORMAL_DELETE_CARD(8);

    private final int value;

    ETransitOrderType(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no constant, such as 9 or -1.
     */
    public static ETransitOrderType getEnum(int value) {
        for (ETransitOrderType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
