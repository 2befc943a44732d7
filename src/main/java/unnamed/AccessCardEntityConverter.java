package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

/**
 * Turns a stored access_card_table row back into an AccessCard, the reverse of
 * AccessCardConverter; the Dt columns go into the date-time fields.
 */
public class AccessCardEntityConverter implements JsonTransform<AccessCard2, AccessCard> {

    @Override
    public AccessCard apply(AccessCard2 entity) {
        AccessCard card = new AccessCard();
        card.setUid(entity.getUid());
        card.setAid(entity.getAid());
        card.setSak(entity.getSak());
        card.setAtqa(entity.getAtqa());

        card.setImageType(entity.getImageType());
        card.setImageName(entity.getImageName());
        card.setCardName(entity.getCardName());
        card.setCardStatus(entity.getCardStatus());
        card.setBlank(entity.isBlank());

        card.setRegisterDateTime(entity.getRegisterDt());
        card.setUpdateDateTime(entity.getUpdateDt());
        return card;
    }
}
