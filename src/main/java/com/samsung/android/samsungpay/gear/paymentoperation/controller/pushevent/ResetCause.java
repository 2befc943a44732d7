package com.samsung.android.samsungpay.gear.paymentoperation.controller.pushevent;

/**
 * Why the watch asked the phone app to reset.
 */
public enum ResetCause {
    // The watch was reset to factory settings
    PeerRequestFactoryReset,
    // The pay app on the watch was reset
    PeerRequestAppReset,
    // The privacy lock of the watch was removed
    PeerRequestPrivacyUnlockReset,
}
