/*
 * Stand-in for com.datadog.android.privacy.TrackingConsent of the Datadog Android SDK v1 (no
 * package registry serves it): whether the user allows the collected data to be sent.
 */
package com.datadog.android.privacy;

public enum TrackingConsent {
    /** Data is sent. */
    GRANTED,
    /** Data is neither kept nor sent. */
    NOT_GRANTED,
    /** Data is kept until the user decides. */
    PENDING
}
