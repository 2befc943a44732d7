/*
 * Lazily created singleton that forwards card lookups to the static map in McCardProvider; getCard
 * only looks a card up, while getOrCreateMcCard may also add one.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.data.Card;

public class CardProvider {
    public static CardProvider instance;

    private CardProvider() {
    }

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CardProvider getInstance() {
        if (instance == null) {
            instance = new CardProvider();
        }
        return instance;
    }

    public Card getCard(String cardId) {
        return McCardProvider.getCard(cardId);
    }

    public Card getOrCreateMcCard(String cardId) {
        return McCardProvider.getOrCreateCard(cardId);
    }
}
