package unnamed;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

/**
 * What the transit (open loop) checks read of a card: its brand, issuer, token type, card type
 * and whether it supports transit, as the card database holds them.
 */
public class CardInfoModel {
    public final CardInfoVO card;

    public CardInfoModel(CardInfoVO card) {
        this.card = card;
    }

    /**
     * The model of the listed card, or null when the card database has no such card.
     */
    public static CardInfoModel valueOf(CardInfo cardInfo) {
        if (cardInfo == null || cardInfo.enrollmentId == null) {
            return null;
        }
        CardInfoVO card = SpayCardManager.getInstance().getCardInfo(cardInfo.enrollmentId);
        return card == null ? null : new CardInfoModel(card);
    }

    public boolean getTransitSupported() {
        return card.transitSupport;
    }

    public String getCardBrand() {
        return card.cardBrand == null ? "" : card.cardBrand;
    }

    public String getIssuerName() {
        return card.issuerName == null ? "" : card.issuerName;
    }

    public String getCardTrType() {
        return card.cardTrType == null ? "" : card.cardTrType;
    }

    public String getCardType() {
        return card.cardType == null ? "" : card.cardType;
    }

    @Override
    public String toString() {
        return "CardInfoModel{brand=" + getCardBrand() + ", trType=" + getCardTrType() + ", cardType=" + getCardType()
                + ", transitSupported=" + getTransitSupported() + "}";
    }
}
