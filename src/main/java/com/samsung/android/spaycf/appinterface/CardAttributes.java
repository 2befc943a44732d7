/*
 * Carries, for one card range or brand, what the card form must collect and which features come
 * with it, as independent properties with getters and setters and no logic joining them. Each
 * boolean starts false and panLen starts at 0 until set, so a partly filled instance asks for
 * nothing beyond what was set. Two feature lists sit side by side: one holds Feature entries with
 * descriptions and the other holds Features entries that name a partner. The nested types offer
 * getters only.
 */
package com.samsung.android.spaycf.appinterface;

import java.util.List;

/**
 * What the card form must ask for a card range (BIN) or brand, and the features offered with it.
 * The nested types are read from the BIN attribute files.
 */
public class CardAttributes {
    private String cardBrand;
    /**
     * Zero until set, and the class keeps no separate flag, so a stored 0 cannot be told apart
     * from a length that was never given.
     */
    private int panLen;
    private String localCardNetworkName;
    private boolean cvvRequired;
    private boolean expiryRequired;
    private boolean zipRequired;
    private boolean billingInfoRequired;
    private boolean issuingDateRequired;
    private boolean verifyingCardHolderNameRequired;
    private boolean loggingIssuerRequired;
    private boolean panValidated;
    /**
     * Holds Features entries, the ones that carry a partner id and name; the list below differs in
     * name by one letter, so check the element type before touching either.
     */
    private List<Features> featuresList;
    /**
     * Holds Feature entries, each a type with a description.
     */
    private List<Feature> featureList;

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public int getPanLen() {
        return panLen;
    }

    public void setPanLen(int panLen) {
        this.panLen = panLen;
    }

    public String getLocalCardNetworkName() {
        return localCardNetworkName;
    }

    public void setLocalCardNetworkName(String localCardNetworkName) {
        this.localCardNetworkName = localCardNetworkName;
    }

    public boolean isCvvRequired() {
        return cvvRequired;
    }

    public void setCvvRequired(boolean cvvRequired) {
        this.cvvRequired = cvvRequired;
    }

    public boolean isExpiryRequired() {
        return expiryRequired;
    }

    public void setExpiryRequired(boolean expiryRequired) {
        this.expiryRequired = expiryRequired;
    }

    public boolean isZipRequired() {
        return zipRequired;
    }

    public void setZipRequired(boolean zipRequired) {
        this.zipRequired = zipRequired;
    }

    public boolean isBillingInfoRequired() {
        return billingInfoRequired;
    }

    public void setBillingInfoRequired(boolean billingInfoRequired) {
        this.billingInfoRequired = billingInfoRequired;
    }

    public boolean isIssuingDateRequired() {
        return issuingDateRequired;
    }

    public void setIssuingDateRequired(boolean issuingDateRequired) {
        this.issuingDateRequired = issuingDateRequired;
    }

    public boolean isVerifyingCardHolderNameRequired() {
        return verifyingCardHolderNameRequired;
    }

    public void setVerifyingCardHolderNameRequired(boolean verifyingCardHolderNameRequired) {
        this.verifyingCardHolderNameRequired = verifyingCardHolderNameRequired;
    }

    public boolean isLoggingIssuerRequired() {
        return loggingIssuerRequired;
    }

    public void setLoggingIssuerRequired(boolean loggingIssuerRequired) {
        this.loggingIssuerRequired = loggingIssuerRequired;
    }

    public boolean isPanValidated() {
        return panValidated;
    }

    public void setPanValidated(boolean panValidated) {
        this.panValidated = panValidated;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that changes it changes this
     * object; null until set.
     */
    public List<Features> getFeaturesList() {
        return featuresList;
    }

    public void setFeaturesList(List<Features> featuresList) {
        this.featuresList = featuresList;
    }

    public List<Feature> getFeatureList() {
        return featureList;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it show through
     * getFeatureList.
     */
    public void setFeatureList(List<Feature> featureList) {
        this.featureList = featureList;
    }

    /**
     * A feature of the card range with its description.
     */
    public static class Feature {
        /**
         * The fields of each nested type are private and have no setter or constructor taking
         * them, so nothing in this file assigns them; read them as possibly null.
         */
        private String type;
        private String description;

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * A feature of the card range offered with a partner.
     */
    public static class Features {
        private String type;
        private String partnerId;
        private String partnerName;

        public String getType() {
            return type;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPartnerName() {
            return partnerName;
        }
    }

    /**
     * A partner of the card range.
     */
    public static class Partners {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
