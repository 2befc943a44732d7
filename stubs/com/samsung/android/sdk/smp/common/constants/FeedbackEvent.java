// Stand-in for the marketing push SDK's FeedbackEvent (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.constants;

/**
 * Feedback events reported to the push server about a marketing message.
 */
public enum FeedbackEvent {
    CLIENT_INTERNAL_ERROR,
    CLIENT_DEBUG
}
