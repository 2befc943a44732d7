/*
 * Mutable holder for one card's display data, covering access and transit cards through the nested
 * CARD_TYPE. Both constructors route every value through the public setters, so the setters are
 * the only place fields are written. The shorter constructor leaves the card number null and the
 * balance at zero, so callers using it must not rely on those two fields until they are set.
 */
package com.samsung.android.samsungpay.gear.china.model.livedata;

public class BaseCardInfo {

    private CARD_TYPE cardType;
    private String cardName;
    private String cardNumber;
    private String imageUrl;
    private ECardStatus cardStatus;
    /**
     * A plain int with no unit conversion here; the short constructor leaves it at 0, which cannot
     * be told apart from a real zero balance.
     */
    private int balance;
    private boolean isDefault;

    /**
     * The full form sets every field, including the number and the balance.
     */
    public BaseCardInfo(
            final CARD_TYPE cardType,
            final String cardName,
            final String cardNumber,
            final String imageUrl,
            final ECardStatus cardStatus,
            final int balance,
            final boolean isDefault) {
        this.setCardType(cardType);
        this.setCardName(cardName);
        this.setCardNumber(cardNumber);
        this.setImageUrl(imageUrl);
        this.setCardStatus(cardStatus);
        this.setBalance(balance);
        this.setDefault(isDefault);
    }

    public BaseCardInfo(
                        final CARD_TYPE cardType,
                        final String cardName,
                        final String imageUrl,
                        final ECardStatus cardStatus,
                        final boolean isDefault) {
        this.setCardType(cardType);
        this.setCardName(cardName);
        this.setImageUrl(imageUrl);
        this.setCardStatus(cardStatus);
        this.setDefault(isDefault);
    }

    public int getBalance() {
        return this.balance;
    }

    public String getCardName() {
        return this.cardName;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public ECardStatus getCardStatus() {
        return this.cardStatus;
    }

    public CARD_TYPE getCardType() {
        return this.cardType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardStatus(ECardStatus cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCardType(CARD_TYPE cardType) {
        this.cardType = cardType;
    }

    public void setDefault(boolean aDefault) {
        this.isDefault = aDefault;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Prints only the name, image URL, status and default flag, leaving out the card type, number
     * and balance; the status is printed through name().
     */
    @Override
    public String toString() {
        return "BaseCardInfo: {" +
                "name= " + this.cardName + ", " +
                "imageUrl= " + this.imageUrl + ", " +
                "status= " + this.cardStatus.name() + ", " +
                "isDefault= " + this.isDefault +
                "}";
    }

    /**
     * Distinguishes the two card families this holder can describe.
     */
    public enum CARD_TYPE {
        ACCESS_CARD,
        TRANSIT_CARD
    }
}
