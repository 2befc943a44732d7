package com.samsung.android.samsungpay.gear.moduleinterface;

/**
 * A request id with the timeout bit set (see IFCommandIdGenerator.toTimeoutId), kept in its own
 * type so it is not mixed up with the raw id of the same request.
 */
public class TimeoutTypeId {
    public final int value;

    public TimeoutTypeId(int value) {
        this.value = value;
    }
}
