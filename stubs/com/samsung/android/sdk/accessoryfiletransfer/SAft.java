/*
 * Stand-in for com.samsung.android.sdk.accessoryfiletransfer.SAft of the Samsung accessory SDK (no
 * package registry serves it): the file transfer part's entry check. It needs what SA.initialize
 * needs, and an installed accessory framework must also be new enough for file transfer; a
 * stand-in peer attached to the link (SAAgentV2.attachPeer) carries files itself.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SASdkConfig;

public class SAft {
    public SAft() {
    }

    public void initialize(Context context) throws SsdkUnsupportedException {
        new SA().initialize(context);
        if (SAAgentV2.getAttachedPeer() == null && !SASdkConfig.isFileTransferSupported()) {
            throw new SsdkUnsupportedException("Accessory framework " + SASdkConfig.getsFrameworkVersionName()
                    + " does not support file transfer", SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED);
        }
    }
}
