/*
 * Converts a transit card template into a flat TransitCard2. Card fields such as the template id,
 * AID, card id, name, number, city code, image URL, status and balance come from the nested
 * TransitCard. Service fields such as instance, TSM id, terms, hotline, refund duration, provider,
 * payment channel, transfer support and records come from the template itself. Each value goes
 * straight to a setter, with no checks or conversion here.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

public class TransitCardTemplateMapper2 implements JsonTransform<TransitCardTemplate, TransitCard2> {

    @Override
    public TransitCard2 apply(TransitCardTemplate in) {
        TransitCard2 out = new TransitCard2();
        // The nested card is used without a null check, so the template must carry one.
        TransitCard trans = in.getTransitCard();
        out.setTemplateId(trans.getTemplateId());
        out.setAid(trans.getAid());
        out.setCardId(trans.getCardId());
        out.setCardName(trans.getCardName());
        out.setCardNumber(trans.getCardNumber());
        out.setCityCode(trans.getCityCode());
        out.setImageUrl(trans.getImageUrl());
        out.setCardStatus(trans.getCardStatus());
        out.setBalance(trans.getBalance());
        out.setInstanceId(in.getInstanceId());
        out.setTsmId(in.getTsmId());
        out.setTermCondition(in.getTermCondition());
        out.setAppRange(in.getAppRange());
        out.setHotLine(in.getHotLine());
        out.setRefundDuration(in.getRefundDuration());
        out.setServiceProvider(in.getServiceProvider());
        out.setPaymentChannel(in.getPaymentChannel());
        out.setSupportTransfer(in.isSupportTransfer());
        out.setRecords(in.getRecords());
        return out;
    }
}
