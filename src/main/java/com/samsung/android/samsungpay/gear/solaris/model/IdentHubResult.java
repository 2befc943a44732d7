package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * The outcome of the identity check flow, reported back to the bank.
 */
@Keep
public class IdentHubResult {
    public String identificationId;
    // Failure reason from the identity check flow; empty on success
    public String message;
    public ResutlStep step;
    public boolean success;

    public IdentHubResult(String identificationId, ResutlStep step) {
        this.identificationId = identificationId;
        this.step = step;
        this.success = true;
    }

    public IdentHubResult(String identificationId, String message, ResutlStep step) {
        this.identificationId = identificationId;
        this.message = message;
        this.step = step;
        this.success = false;
    }

    /**
     * Where the flow ended: the whole check, or its payment step.
     */
    public enum ResutlStep {
        IDENT_HUB_COMPLETE,
        IDENT_HUB_PAYMENT
    }
}
