/*
 * Holds one card-list entry as plain fields, with no checks or copies. Some accessors use names
 * other than their field: setStatus writes tokenStatus, getLastFour returns the card's last four
 * (not the token's), setCardBrandName writes cardBrand, getCardPresentationMode returns
 * presentationModes and getCardTrType returns cardTr.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * One card of the watch's card list (GET_CARD_LIST), as the payment transaction reports it.
 */
public class PtCardInfo {
    private String enrollmentId;
    private String tokenId;
    /**
     * Starts as UNKNOWN, so a card whose status was never set reads UNKNOWN rather than null.
     */
    private PtTokenStatus tokenStatus = PtTokenStatus.UNKNOWN;
    private String cardLastFour;
    /**
     * Kept apart from cardLastFour; getLastFour returns the card's digits, not these.
     */
    private String tokenLastFour;
    private String cardName;
    private String cardBrand;
    private int signature;
    private String presentationModes;
    private String cardTr;
    private String cardReference;
    private int transitSupport;
    /**
     * issuerCode, issuerId and primaryFlag have getters but no setter in this class, so a new
     * instance reads null, null and 0 for them.
     */
    private String issuerCode;
    private String issuerId;
    private int primaryFlag;

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public void setEnrollmentId(String enrollmentId) {
        this.enrollmentId = enrollmentId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public PtTokenStatus getTokenStatus() {
        return tokenStatus;
    }

    /**
     * Named setStatus but pairs with getTokenStatus; a null argument replaces the UNKNOWN default
     * with null.
     */
    public void setStatus(PtTokenStatus tokenStatus) {
        this.tokenStatus = tokenStatus;
    }

    public String getLastFour() {
        return cardLastFour;
    }

    public void setCardLastFour(String cardLastFour) {
        this.cardLastFour = cardLastFour;
    }

    public void setTokenLastFour(String tokenLastFour) {
        this.tokenLastFour = tokenLastFour;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrandName(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setSignature(int signature) {
        this.signature = signature;
    }

    public String getCardPresentationMode() {
        return presentationModes;
    }

    public void setPresentationModes(String presentationModes) {
        this.presentationModes = presentationModes;
    }

    public String getCardTrType() {
        return cardTr;
    }

    public void setCardTr(String cardTr) {
        this.cardTr = cardTr;
    }

    public String getCardReference() {
        return cardReference;
    }

    public void setCardReference(String cardReference) {
        this.cardReference = cardReference;
    }

    public void setTransitSupport(int transitSupport) {
        this.transitSupport = transitSupport;
    }

    public String getIssuerCode() {
        return issuerCode;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public int getPrimaryFlag() {
        return primaryFlag;
    }
}
