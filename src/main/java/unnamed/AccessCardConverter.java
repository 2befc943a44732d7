/*
 * Copies an AccessCard into a new AccessCard2 field by field. It covers the card identifiers, the
 * display details, the status and blank flag, and the two timestamps.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;

public class AccessCardConverter implements JsonTransform<AccessCard, AccessCard2> {

    @Override
    public AccessCard2 apply(AccessCard data) {
        AccessCard2 card = new AccessCard2();
        card.setUid(data.getUid());
        card.setAid(data.getAid());
        card.setSak(data.getSak());
        card.setAtqa(data.getAtqa());

        card.setImageType(data.getImageType());
        card.setImageName(data.getImageName());
        card.setCardName(data.getCardName());
        card.setCardStatus(data.getCardStatus());
        card.setBlank(data.isBlank());

        // The source's register and update date-times are passed straight to setRegisterDt and
        // setUpdateDt without any reformatting.
        card.setRegisterDt(data.getRegisterDateTime());
        card.setUpdateDt(data.getUpdateDateTime());
        return card;
    }
}
