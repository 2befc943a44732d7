package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * An identification (identity check) of the person at the bank.
 */
@Keep
public class Identification {
    public String id;
    // e.g. "PENDING", "AUTHORIZATION_REQUIRED", "SUCCESS", "FAILED"
    public String status;
    public boolean completed;
    // Url the identification continues at
    public String url;
    public Session session;
    // Set when reporting the result of the identity check: "SUCCESS" or "FAILED"
    public String result;
    public String failureReason;

    public Identification() {
    }

    /**
     * The session of the identity check provider.
     */
    @Keep
    public static class Session {
        public String url;
    }
}
