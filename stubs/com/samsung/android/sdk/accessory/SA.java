/*
 * Stand-in for com.samsung.android.sdk.accessory.SA of the Samsung accessory SDK (no package
 * registry serves it): the SDK's entry check. initialize() succeeds when the accessory framework
 * app is installed on the device (as SASdkConfig finds it) or when a stand-in watch peer is
 * attached to the link (SAAgentV2.attachPeer), which then plays the framework's part. On a plain
 * device with neither it fails as the real SDK does, with LIBRARY_NOT_INSTALLED.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class SA {
    private static final String TAG = "[SA_SDK]SA";

    public SA() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("Invalid Context");
        }
        if (SAAgentV2.getAttachedPeer() != null) {
            Log.i(TAG, "initialize: stand-in peer attached, the link stands in for the framework");
            return;
        }
        try {
            new SASdkConfig(context);
        } catch (SAException e) {
            throw new SsdkUnsupportedException(e.getMessage(), SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);
        }
        Log.i(TAG, "initialize: accessory framework " + SASdkConfig.getsFrameworkVersionName());
    }
}
