/*
 * Receives each new provisioning state when ProvStateManager changes it.
 */
package com.samsung.android.samsungpay.gear.common.provisioning;

import unnamed.ProvState;

/**
 * Provisioning State Listener
 */

public interface ProvStateListener {
    void onStateChanged(ProvState state);
}
