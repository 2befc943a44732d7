/*
 * Describes one transit card as a Serializable bean: identifiers, name, image, city, status,
 * balance, an optional order and whether the holder is inside a station. The no-argument
 * constructor sets all eight string fields to empty strings, the status to the int value of
 * ETransitCardStatus.UNKNOWN, the balance to -10000 and the order to null, so the strings read as
 * non-null until a setter passes null. toString lists every field in one line.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.io.Serializable;

public class TransitCard implements Serializable {
    private String aid;
    /**
     * Starts at -10000 instead of 0, so a balance of 0 on a card means a setter stored it, not the
     * constructor.
     */
    private int balance;
    private String cardId;
    private String cardName;
    private String cardNumber;
    private int cardStatus;
    private String cityCode;
    private String cityName;
    private String imageUrl;
    private boolean inStation;
    /**
     * Null until setTransitOrder gives an order; toString prints an empty string in its place
     * while it is null.
     */
    private TransitOrder order;
    private String templateId;

    public TransitCard() {
        setTemplateId("");
        setAid("");
        setCardId("");
        setCardName("");
        setCardNumber("");
        setCityName("");
        setCityCode("");
        setImageUrl("");
        // The field holds the enum's int value rather than the enum, so status stays a plain int
        // like the value setCardStatus takes.
        setCardStatus(ETransitCardStatus.UNKNOWN.getValue());
        setBalance(-10000);
        setTransitOrder(null);
        setInStation(false);
    }

    @Override
    public String toString() {
        // The order is read once into a local, so the null check and the toString call use the
        // same reference.
        TransitOrder transitOrder = this.order;
        return "TransitCard: {" + "templateId= " + this.templateId + ", cardId= " + this.cardId + ", cardName= " + this.cardName + ", cardNumber= " + this.cardNumber + ", cityName= " + this.cityName + ", cityCode= " + this.cityCode + ", aid= " + this.aid + ", imageUrl= " + this.imageUrl + ", cardStatus= " + this.cardStatus + ", balance= " + this.balance + ", order=" + (transitOrder == null ? "" : transitOrder.toString()) + ", inStation=" + this.inStation + "}";
    }

    public String getAid() {
        return this.aid;
    }

    public int getBalance() {
        return this.balance;
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getCardName() {
        return this.cardName;
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public int getCardStatus() {
        return this.cardStatus;
    }

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public TransitOrder getTransitOrder() {
        return this.order;
    }

    public boolean isInStation() {
        return this.inStation;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInStation(boolean inStation) {
        this.inStation = inStation;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTransitOrder(TransitOrder transitOrder) {
        this.order = transitOrder;
    }
}
