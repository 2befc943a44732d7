// Stand-in for the marketing push SDK's SmpConstants (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp;

/**
 * Values an app passes to the SDK.
 */
public class SmpConstants {

    /**
     * Which push service devices in Hong Kong and Macau use.
     */
    public enum PushModeForHkAndMo {
        FCM,
        SPP
    }
}
