/*
 * Numbers card states from -1 to 10. BaseCardResponse's factories set only UNKNOWN, NONE,
 * INITIALIZE, PROGRESS, SUCCESS and FAIL, and there is no lookup from an int back to a constant.
 */
package com.samsung.android.samsungpay.gear.china.model.livedata;

public enum ECardStatus {

    /** Default None */
    UNKNOWN(-1),

    NONE(0),
    INITIALIZE(1),
    PROGRESS(2),
    PROGRESS_DOWNLOAD(3),
    PROGRESS_RECHARGE(4),
    PROGRESS_REMOVE(5),
    SUCCESS(6),
    FAIL(7),
    FAIL_DOWNLOAD(8),
    FAIL_RECHARGE(9),
    FAIL_REMOVE(10),
    ;

    private final int value;

    ECardStatus(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
