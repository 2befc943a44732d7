package unnamed;

import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the card database as the transit (open loop) screens list them.
 */
public class CardManager2 {
    private static volatile CardManager2 instance;

    public static CardManager2 getInstance() {
        if (instance == null) {
            synchronized (CardManager2.class) {
                if (instance == null) {
                    instance = new CardManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The shown cards in display order, in a new list.
     */
    public List<CardInfo> getCardInfoList() {
        List<CardInfo> list = new ArrayList<>();
        for (CardInfoVO card : SpayCardManager.getInstance().getCardList()) {
            list.add(toCardInfo(card));
        }
        return list;
    }

    /**
     * The listed card with the given enrollment id, or null when the database has no such card.
     */
    public CardInfo getCardInfoByEnrollmentId(String enrollmentId) {
        CardInfoVO card = SpayCardManager.getInstance().getCardInfo(enrollmentId);
        return card == null ? null : toCardInfo(card);
    }

    /**
     * Whether the card may be used for transit (tap and go) under the current policies.
     */
    public boolean isCardSupportTransitOpenLoop(CardInfo cardInfo) {
        return TransitHelper.isCardEligible(CardInfoModel.valueOf(cardInfo));
    }

    /**
     * The model an image loader takes for a card image stored in a file.
     */
    public Uri getImageUrlFromFile(File file) {
        return Uri.fromFile(file);
    }

    public static CardInfo toCardInfo(CardInfoVO card) {
        CardInfo cardInfo = new CardInfo();
        cardInfo.enrollmentId = card.enrollmentId;
        cardInfo.cardName = card.cardName;
        cardInfo.cardLastFour = card.cardLastFour;
        cardInfo.cardType = card.cardType;
        cardInfo.cardImage = card.cardArtUrl;
        cardInfo.cardState = toCardState(card.cardState);
        return cardInfo;
    }

    /**
     * Maps the database card state (SpayCardManager.CARD_STATE_*; 700 is a registration still
     * pending after a day) to the state the transit screens use.
     */
    public static CardState toCardState(int state) {
        switch (state) {
            case SpayCardManager.CARD_STATE_ACTIVE:
                return CardState.CARD_STATE_ACTIVE;
            case SpayCardManager.CARD_STATE_PENDING:
            case 700:
                return CardState.CARD_STATE_ACTIVATION_PENDING;
            case SpayCardManager.CARD_STATE_UNREGISTERED:
                return CardState.CARD_STATE_UNVERIFIED;
            case SpayCardManager.CARD_STATE_DELETED:
                return CardState.CARD_STATE_DELETED;
            default:
                return CardState.CARD_STATE_UNKNOWN;
        }
    }
}
