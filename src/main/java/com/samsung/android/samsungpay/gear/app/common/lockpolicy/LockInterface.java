/*
 * Contract letting activities report lock relevance and react to lock changes.
 */
package com.samsung.android.samsungpay.gear.app.common.lockpolicy;

public interface LockInterface {
    boolean isLockRelatedActivity();

    boolean isLockRequired();

    void onLockStatusChanged(boolean isLocked);
}
