// Stand-in for the VAS log SDK's VasLog (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas;

/**
 * Entry values of the VAS log SDK.
 */
public class VasLog {

    /**
     * Server the logs are sent to: the development server or production.
     */
    public enum ServerLevel {
        DEV,
        PRD
    }
}
