// Stand-in for the marketing push SDK's InitOptionsHolder (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.preference;

import com.samsung.android.sdk.smp.SmpInitOptions;

/**
 * Keeps the options the app gave at initialisation for the rest of the process.
 */
public class InitOptionsHolder {
    private static InitOptionsHolder sInstance;
    private SmpInitOptions mOptions = new SmpInitOptions();

    public static synchronized InitOptionsHolder getInstance() {
        if (sInstance == null) {
            sInstance = new InitOptionsHolder();
        }
        return sInstance;
    }

    public synchronized void setInitOptions(SmpInitOptions options) {
        mOptions = options != null ? options : new SmpInitOptions();
    }

    /**
     * True when the app asked for MULTI_PROCESS_MODE "true": shared values then go through the
     * SDK's content provider so every process sees them.
     */
    public synchronized boolean isMultiprocessMode() {
        return mOptions.has(SmpInitOptions.Option.MULTI_PROCESS_MODE)
                && Boolean.parseBoolean(mOptions.get(SmpInitOptions.Option.MULTI_PROCESS_MODE));
    }
}
