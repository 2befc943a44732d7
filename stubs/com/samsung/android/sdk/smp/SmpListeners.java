// Stand-in for the marketing push SDK's SmpListeners (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp;

import android.os.Bundle;

/**
 * Listeners an app registers for the results of SDK initialisation and push registration.
 */
public class SmpListeners {

    /**
     * Result of Smp.init.
     */
    public interface SmpInitResultListener {
        void onSuccess(String appId);

        void onFail(String appId, Bundle errorBundle);
    }

    /**
     * Result of the push registration (the push token).
     */
    public interface SmpPushResultListener {
        void onSuccess(String pushType, String pushToken);

        void onFail(String pushType, Bundle errorBundle);
    }
}
