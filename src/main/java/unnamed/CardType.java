package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardType;

/**
 * Transit card type of an AID as the watch's auto select tells transaction events apart: the
 * Beijing and Shanghai MOT cards and the Lingnan MOT card, by the instance AIDs of
 * ETransitCardType; any other AID is unknown.
 */
public enum CardType {
    TRANSIT_CARD_TYPE_BJMOT,
    TRANSIT_CARD_TYPE_SHMOT,
    TRANSIT_CARD_TYPE_LNTMOT_V2,
    TRANSIT_CARD_TYPE_UNKNOWN;

    public static CardType fromAid(String aid) {
        switch (ETransitCardType.getCardTypeByInstance(aid)) {
            case TRANSIT_CARD_TYPE_BEIJING:
                return TRANSIT_CARD_TYPE_BJMOT;
            case TRANSIT_CARD_TYPE_SHANGHAI:
                return TRANSIT_CARD_TYPE_SHMOT;
            case TRANSIT_CARD_TYPE_LINGNAN_MOT:
                return TRANSIT_CARD_TYPE_LNTMOT_V2;
            default:
                return TRANSIT_CARD_TYPE_UNKNOWN;
        }
    }
}
