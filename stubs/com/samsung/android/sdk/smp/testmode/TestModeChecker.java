// Stand-in for the marketing push SDK's TestModeChecker (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.testmode;

/**
 * Whether the SDK runs in test mode (shorter upload period), switched on by a test build through
 * the system property "smp.testmode".
 */
public class TestModeChecker {

    public static boolean isTestMode() {
        return Boolean.parseBoolean(System.getProperty("smp.testmode", "false"));
    }
}
