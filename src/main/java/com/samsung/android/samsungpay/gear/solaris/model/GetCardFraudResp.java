package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

/**
 * A card payment held as possible fraud, waiting for the user to confirm or allow it.
 */
@Keep
public class GetCardFraudResp {
    public Card card;
    public FraudTransaction transaction;

    public GetCardFraudResp() {
    }

    @Keep
    public static class Card {
        public String id;
        public String status;
    }

    @Keep
    public static class FraudTransaction {
        public Merchant merchant;
        // Seconds
        public Long attemptedTime;
        public Amount exchangedAmount;
        // Seconds; the user must answer before this time
        public long responseUntilTime;
    }
}
