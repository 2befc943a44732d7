/*
 * Holds the display and identity data of the card behind a token as plain mutable fields with
 * getters and setters. No setter validates or copies its argument, so the lists given to
 * setCardArts and setCardColors are stored and later returned as the same references. Several
 * accessors use names that differ from their field: setCardNetwork and setCardBrand both write
 * cardBrand, getCardTrType reads cardTr, getCardPresentationMode reads presentationModes and
 * getExtraMetaData reads extraData. getFpanInfo builds a fresh FpanInfo from cardLastFour on each
 * call. Display number, description, number, status message, category, subtype, label and hint are
 * only written in this class.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardArtsApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardColorsApp;

import java.util.List;

/**
 * What the watch knows about the card behind a token: names, numbers, arts, colors and issuer.
 */
public class PtTokenMetaData {
    /**
     * Stored as the caller's own list and null until setCardArts runs; changing that list
     * afterwards changes what getCardArts returns.
     */
    private List<CardArtsApp> cardArts;
    private List<CardColorsApp> cardColors;
    /**
     * Expiry month and year are kept as the strings passed in, with no range or format check; they
     * are written through setCardExpiryMonth and setCardExpiryYear.
     */
    private String expiryMonth;
    private String expiryYear;
    private PtCardIssuer cardIssuer;
    /**
     * Read back through getCardTrType, not a getter named after the field.
     */
    private String cardTr;
    private String cardName;
    private String cardLastFour;
    private String cardType;
    private String cardHolderName;
    /**
     * Read back through getCardPresentationMode.
     */
    private String presentationModes;
    private String cardDisplayNumber;
    private String cardDescription;
    private String cardNumber;
    private String cardStatusMessage;
    /**
     * Written by both setCardNetwork and setCardBrand, so whichever runs last decides what
     * getCardBrand returns.
     */
    private String cardBrand;
    private String cardCategory;
    private String cardSubtype;
    private String cardLabel;
    private String cardHint;
    /**
     * Null until setExtraData runs; it is read through getExtraMetaData.
     */
    private ExtraData extraData;

    public List<CardArtsApp> getCardArts() {
        return cardArts;
    }

    public void setCardArts(List<CardArtsApp> cardArts) {
        this.cardArts = cardArts;
    }

    public List<CardColorsApp> getCardColors() {
        return cardColors;
    }

    public void setCardColors(List<CardColorsApp> cardColors) {
        this.cardColors = cardColors;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    /**
     * The setter names carry a "Card" prefix that the getters getExpiryMonth and getExpiryYear do
     * not.
     */
    public void setCardExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setCardExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public PtCardIssuer getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(PtCardIssuer cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    /**
     * The token's card network is the card's brand (getCardBrand).
     */
    public void setCardNetwork(String cardNetwork) {
        // This shares cardBrand with setCardBrand. For example, setCardBrand("A") followed by
        // setCardNetwork("B") leaves getCardBrand returning "B".
        this.cardBrand = cardNetwork;
    }

    public String getCardTrType() {
        return cardTr;
    }

    public void setCardTr(String cardTr) {
        this.cardTr = cardTr;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardLastFour() {
        return cardLastFour;
    }

    /**
     * The funding card (FPAN) behind the token, as far as the metadata tells it: its last four
     * digits. Null when the metadata has none.
     */
    public FpanInfo getFpanInfo() {
        // A new FpanInfo is built on every call, so two calls give equal digits but distinct
        // objects. For example, with cardLastFour "1234" each call returns an FpanInfo whose
        // getLast4 is "1234"; with cardLastFour null the result is null.
        return cardLastFour == null ? null : new FpanInfo(cardLastFour);
    }

    /**
     * An immutable holder for the digits; its final field is fixed at construction.
     */
    public static class FpanInfo {
        private final String last4;

        public FpanInfo(String last4) {
            this.last4 = last4;
        }

        public String getLast4() {
            return last4;
        }
    }

    public void setCardLastFour(String cardLastFour) {
        this.cardLastFour = cardLastFour;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardPresentationMode() {
        return presentationModes;
    }

    public void setPresentationModes(String presentationModes) {
        this.presentationModes = presentationModes;
    }

    public void setCardDisplayNumber(String cardDisplayNumber) {
        this.cardDisplayNumber = cardDisplayNumber;
    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardStatusMessage(String cardStatusMessage) {
        this.cardStatusMessage = cardStatusMessage;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        // This writes the same field as setCardNetwork.
        this.cardBrand = cardBrand;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    public void setCardSubtype(String cardSubtype) {
        this.cardSubtype = cardSubtype;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public void setCardHint(String cardHint) {
        this.cardHint = cardHint;
    }

    public ExtraData getExtraMetaData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * Issuer country and the token reference id of the card network.
     */
    public static class ExtraData {
        /**
         * Stored as given, with no format check; it is null until set.
         */
        private String issuerCountryCode;
        private String tokenReferenceId;

        public String getIssuerCountryCode() {
            return issuerCountryCode;
        }

        public void setIssuerCountryCode(String issuerCountryCode) {
            this.issuerCountryCode = issuerCountryCode;
        }

        public String getTokenReferenceId() {
            return tokenReferenceId;
        }

        /**
         * The setter name differs from the field, but it writes the value that getTokenReferenceId
         * returns.
         */
        public void setTspTokenRefId(String tokenReferenceId) {
            this.tokenReferenceId = tokenReferenceId;
        }
    }
}
