package com.samsung.android.spaycf.appinterface;

/**
 * A card enrolled by a reference from a partner app (e.g. "referenceId"), with the partner's data
 * in the extra enroll data.
 */
public class EnrollCardReferenceInfo extends EnrollCardInfo {
    private String cardBrand;
    private String referenceType;

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setCardReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }
}
