// Stand-in for the marketing push SDK's Constants (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.constants;

/**
 * Times used when scheduling the client uploads.
 */
public class Constants {
    /** One minute in milliseconds. */
    public static final long MINMILLIS = 60 * 1000L;
    /** Delay of the upload alarm set at initialisation. */
    public static final long UPLOAD_ALARM_FOR_INIT_MILLIS = 5 * MINMILLIS;
}
