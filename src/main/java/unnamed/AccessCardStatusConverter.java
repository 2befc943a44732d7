package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

/**
 * Takes from an AccessCard only what a status update writes: its uid and status.
 */
public class AccessCardStatusConverter implements JsonTransform<AccessCard, CardStatusUpdate> {

    @Override
    public CardStatusUpdate apply(AccessCard card) {
        CardStatusUpdate update = new CardStatusUpdate();
        update.setUid(card.getUid());
        update.setCardStatus(card.getCardStatus());
        return update;
    }
}
