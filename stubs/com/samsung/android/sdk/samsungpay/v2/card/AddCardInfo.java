/*
 * Stand-in for com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo of the Samsung Pay partner
 * SDK (no package registry serves it): a card a partner app asks the wallet to add: its type, the
 * token provider and the card's details (a Bundle the partner fills).
 */
package com.samsung.android.sdk.samsungpay.v2.card;

import android.os.Bundle;

public class AddCardInfo {
    private final String cardType;
    private final String tokenizationProvider;
    private final Bundle cardDetail;

    public AddCardInfo(String cardType, String tokenizationProvider, Bundle cardDetail) {
        this.cardType = cardType;
        this.tokenizationProvider = tokenizationProvider;
        this.cardDetail = cardDetail;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTokenizationProvider() {
        return tokenizationProvider;
    }

    public Bundle getCardDetail() {
        return cardDetail;
    }
}
