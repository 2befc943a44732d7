/*
 * Lists transit card lifecycle states, each with an integer code and a name string. Two lookups
 * map a name or a code back to a state and fall back to UNKNOWN.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public enum ETransitCardStatus {
    UNKNOWN(-1, "UNKNOWN"),
    INITIALIZED(0, "INITIALIZED"),
    CREATING(1, "CREATING"),
    CREATED(2, "CREATED"),
    CREATE_FAILED(3, "CREATE_FAILED"),
    DELETING(4, "DELETING"),
    DELETED(5, "DELETED"),
    DELETE_FAILED(6, "DELETE_FAILED"),

    CANCEL(7, "CANCEL"),
    PENDING(8, "PENDING"),
    ACTIVATING(9, "ACTIVATING"),
    RECHARGING(10, "RECHARGING"),
    RECHARGE_FAILED(11, "RECHARGE_FAILED");

    private final int value;
    private final String name;

    ETransitCardStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Compares against the constant's enum name() without regard to case, so "created" gives
     * CREATED. A null or unmatched name gives UNKNOWN.
     */
    public static ETransitCardStatus getEnum(String name) {
        for (ETransitCardStatus type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * A code with no constant, such as 12, gives UNKNOWN, the same result as its own code -1.
     */
    public static ETransitCardStatus getEnum(int value) {
        for (ETransitCardStatus type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
