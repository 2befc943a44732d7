/*
 * Extends TransitCard with a transfer model string that starts out empty rather than null.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public class TransferCard extends TransitCard {
    private String model;

    public TransferCard() {
        setTransferModel("");
    }

    @Override
    public String toString() {
        // This summary leaves out the transfer model.
        return "TransferCard: {cardName= " + getCardName() +
                ", cardNumber= " + getCardNumber() +
                ", aid= " + getAid() +
                ", imageUrl= " + getImageUrl() +
                ", cardStatus= " + getCardStatus() +
                ", balance= " + getBalance() + "}";
    }

    public String getTransferModel() {
        return model;
    }

    public void setTransferModel(String model) {
        this.model = model;
    }
}
