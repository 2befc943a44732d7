/*
 * Maps access card status codes from -1 to 8 to display names, with lookups by either name or code
 * that fall back to UNKNOWN.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

public enum EAccessCardStatus {
    UNKNOWN(-1, "UNKNOWN"),
    INITIALIZED(0, "INITIALIZED"),
    CREATING(1, "CREATING"),
    CREATED(2, "CREATED"),
    CREATE_FAILED(3, "CREATE_FAILED"),
    DELETING(4, "DELETING"),
    DELETED(5, "DELETED"),
    DELETE_FAILED(6, "DELETE_FAILED"),
    CANCEL(7, "CANCEL"),
    WRITTEN(8, "WRITTEN_ENTITY_CARD");

    private final int value;
    private final String name;

    private EAccessCardStatus(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Matches the stored name, ignoring case, rather than the constant name: "written_entity_card"
     * finds WRITTEN, while "WRITTEN" or null yields UNKNOWN.
     */
    public static EAccessCardStatus getEnum(String statusToString) {
        for (EAccessCardStatus status : EAccessCardStatus.values()) {
            if (status.getName().equalsIgnoreCase(statusToString)) {
                return status;
            }
        }
        return UNKNOWN;
    }

    /**
     * Any code outside the listed ones, such as 9, yields UNKNOWN rather than null.
     */
    public static EAccessCardStatus getEnum(int status) {
        for (EAccessCardStatus mStatus : EAccessCardStatus.values()) {
            if (mStatus.getValue() == status) {
                return mStatus;
            }
        }
        return UNKNOWN;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }
}
