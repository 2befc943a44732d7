/*
 * Keeps one McBoaCard per card id in a static map that every caller shares, guarded by the class
 * lock through its synchronized methods.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.card.network.mc.McBoaCard;

import java.util.HashMap;
import java.util.Map;

public class McCardProvider {

    public static final Map<String, McBoaCard> cards = new HashMap<>();

    public static synchronized McBoaCard getCard(String cardId) {
        return cards.get(cardId);
    }

    /**
     * A card is returned only for ids whose first character is "5": "5123" reuses or creates and
     * stores one, while "4123" returns null and stores nothing. cardId must be non-null and
     * non-empty because substring(0, 1) throws otherwise.
     */
    public static synchronized McBoaCard getOrCreateCard(String cardId) {
        if (cards == null) return null;

        McBoaCard card = cards.get(cardId);
        String cardNumberHead = cardId.substring(0, 1);
        if ("5".equals(cardNumberHead)) {
            if (card == null) {
                card = new McBoaCard(cardId);
                cards.put(cardId, card);
            }
        } else {
            card = null;
        }
        return card;
    }
}
