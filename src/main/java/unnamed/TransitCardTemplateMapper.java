/*
 * Converts a transit card template into a CardStatusUpdate2 by copying the template id and card
 * status of its TransitCard; no other field of the update is set here.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class TransitCardTemplateMapper implements JsonTransform<TransitCardTemplate, CardStatusUpdate2> {
    @Override
    public CardStatusUpdate2 apply(TransitCardTemplate transitCardTemplate) {
        final CardStatusUpdate2 update = new CardStatusUpdate2();

        final TransitCard transitCard = transitCardTemplate.getTransitCard();
        update.setTemplateId(transitCard.getTemplateId());
        update.setCardStatus(transitCard.getCardStatus());

        return update;
    }
}
