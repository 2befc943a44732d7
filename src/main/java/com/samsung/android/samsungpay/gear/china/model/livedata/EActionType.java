/*
 * Numbers each card action so it can be carried as an int and recovered with getEnum. Access-card
 * actions use 1 to 10 and transit-card actions 11 to 21, with -1 and 0 as the two none values.
 * Every value is distinct, so the first match getEnum finds is the only one.
 */
package com.samsung.android.samsungpay.gear.china.model.livedata;

public enum EActionType {

    /** Default None */
    ACCESS_CARD_NONE(-1),
    TRANSIT_CARD_NONE(0),

    /** Access Card Action Type */
    ACCESS_CARD_INIT(1),
    ACCESS_CARD_SYNC(2),
    ACCESS_CARD_COPY(3),
    ACCESS_CARD_UPDATE(4),
    ACCESS_CARD_ADD(5),
    ACCESS_CARD_DELETE(6),
    ACCESS_CARD_GET_INFO(7),
    ACCESS_CARD_QUERY(8),
    ACCESS_CARD_QUERY_DETAIL(9),
    ACCESS_CARD_WRITE(10),

    /** Transit Card Action Type */
    TRANSIT_CARD_INIT(11),
    TRANSIT_CARD_SYNC(12),
    TRANSIT_CARD_UPDATE(13),
    TRANSIT_CARD_ADD(14),
    TRANSIT_CARD_TOP_UP(15),
    TRANSIT_CARD_DELETE(16),
    TRANSIT_CARD_BACK_UP(17),
    TRANSIT_CARD_RESTORE(18),
    TRANSIT_CARD_GET_INFO(19),
    TRANSIT_CARD_QUERY(20),
    TRANSIT_CARD_QUERY_DETAIL(21);
    ;

    private final int value;

    EActionType(final int value) {
        this.value = value;
    }

    /**
     * Falls back to ACCESS_CARD_NONE when no action type has the given value.
     */
    public static EActionType getEnum(final int value) {
        // Linear scan over all constants; for example, getEnum(15) returns TRANSIT_CARD_TOP_UP.
        for(final EActionType type : EActionType.values()) {
            if(type.getValue() == value) {
                return type;
            }
        }

        return ACCESS_CARD_NONE;
    }

    public int getValue() {
        return this.value;
    }
}
