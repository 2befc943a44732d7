/*
 * Converts a TransitCard2 into a TransitCardTemplate by splitting its fields across two objects.
 * Identity, display, status and balance values go into a nested TransitCard. Provider, terms,
 * hotline, refund, payment, transfer and record values go onto the template itself. Each value is
 * passed straight from getter to setter with no checks or conversion.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class TransitCardTemplateMapper3 implements JsonTransform<TransitCard2, TransitCardTemplate> {
    @Override
    public TransitCardTemplate apply(TransitCard2 transitCard2) {
        // Card-level fields; the only reference to this object after return is the one held by the
        // template.
        TransitCard transitCard = new TransitCard();
        transitCard.setTemplateId(transitCard2.getTemplateId());
        transitCard.setAid(transitCard2.getAid());
        transitCard.setCardId(transitCard2.getCardId());
        transitCard.setCardNumber(transitCard2.getCardNumber());
        transitCard.setCardName(transitCard2.getCardName());
        transitCard.setCityCode(transitCard2.getCityCode());
        transitCard.setImageUrl(transitCard2.getImageUrl());
        transitCard.setCardStatus(transitCard2.getCardStatus());
        transitCard.setBalance(transitCard2.getBalance());
        // Template-level fields, including instance and TSM identifiers, which are kept on the
        // template rather than on the card.
        TransitCardTemplate transitCardTemplate = new TransitCardTemplate();
        transitCardTemplate.setTransitCard(transitCard);
        transitCardTemplate.setInstanceId(transitCard2.getInstanceId());
        transitCardTemplate.setTsmId(transitCard2.getTsmId());
        transitCardTemplate.setTermCondition(transitCard2.getTermCondition());
        transitCardTemplate.setAppRange(transitCard2.getAppRange());
        transitCardTemplate.setHotLine(transitCard2.getHotLine());
        transitCardTemplate.setRefundDuration(transitCard2.getRefundDuration());
        transitCardTemplate.setServiceProvider(transitCard2.getServiceProvider());
        transitCardTemplate.setPaymentChannel(transitCard2.getPaymentChannel());
        transitCardTemplate.setSupportTransfer(transitCard2.getSupportTransfer());
        transitCardTemplate.setRecords(transitCard2.getRecords());
        return transitCardTemplate;
    }
}
