package com.samsung.android.samsungpay.gear.database.manager;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

/**
 * Gives the card art manager of a card, read fresh from the cardArt table. A card without an
 * enrollment id has no art: null.
 */
public final class CardArtManagerFactory {
    private CardArtManagerFactory() {
    }

    public static CardArtManager create(CardInfoVO cardInfo) {
        if (cardInfo == null || cardInfo.enrollmentId == null) {
            return null;
        }
        return new CardArtManager(cardInfo);
    }

    public static CardArtManager createManager(CardInfoVO cardInfo) {
        return create(cardInfo);
    }

    public static CardArtManager getManager(CardInfoVO cardInfo) {
        return create(cardInfo);
    }

    public static CardArtManager getCardArtManager(CardInfoVO cardInfo) {
        return create(cardInfo);
    }
}
