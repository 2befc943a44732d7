package com.samsung.android.samsungpay.gear.common.provider;

/**
 * Callbacks of the watch's server connection for the accessory code.
 */
public final class ScsCallbacks {
    /** A {@link SCSConnection.Listener} written where the accessory code registers it. */
    public interface Listener extends SCSConnection.Listener {
    }

    private ScsCallbacks() {
    }
}
