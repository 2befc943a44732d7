/*
 * Holds a value together with the time it was last set, so callers can tell when it is older than
 * the timeout given at construction.
 */
package com.samsung.android.samsungpay.gear.common.update;

public class StatusValue<T> {

    private T mValue;
    private long mUpdateTimeStamp;
    private final long mTimeOut;

    public StatusValue(T instance, long timeOut) {
        mTimeOut = timeOut;
        updateValue(instance);
    }

    public void updateValue(T instance) {
        this.mValue = instance;
        mUpdateTimeStamp = System.currentTimeMillis();
    }

    public T getValue() {
        return mValue;
    }

    /**
     * The value expires only after more than mTimeOut ms. With a timeout of 5000, 5000 ms after an
     * update it is still valid, but at 5001 it is expired. Because of abs, it also expires if the
     * clock moves back by more than the timeout.
     */
    public boolean isExpired() {
        return Math.abs(System.currentTimeMillis() - mUpdateTimeStamp) > mTimeOut;
    }
}
