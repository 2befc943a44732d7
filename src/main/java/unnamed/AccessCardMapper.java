package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardDrawable;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;

/**
 * Access card records: a copied door card keeps its UID, SAK and ATQA, gets an aid of its own and
 * the default design and name when it has none yet.
 */
public class AccessCardMapper implements CardMapper<AccessCard> {

    public AccessCardMapper() {
    }

    @Override
    public AccessCard toStoredCard(AccessCard card) {
        AccessCard stored = AccessCardUtils.copyCardInfo(card);
        stored.setAid(TextUtils.isEmpty(card.getAid()) ? AccessCardUtils.generateUid() : card.getAid());
        stored.setBlank(card.isBlank());
        stored.setImageType(card.getImageType());
        stored.setImageName(TextUtils.isEmpty(card.getImageName())
                ? EAccessCardDrawable.HOME_DRAWABLE_0.getName() : card.getImageName());
        stored.setCardName(card.getCardName());
        stored.setCardStatus(EAccessCardStatus.INITIALIZED.getValue());
        long now = System.currentTimeMillis();
        stored.setRegisterDateTime(card.getRegisterDateTime() > 0 ? card.getRegisterDateTime() : now);
        stored.setUpdateDateTime(now);
        return stored;
    }
}
