/*
 * Holds whole-number amounts for enrollment price, top-up price, top-up amount and payment amount,
 * plus a promotion string. With no declared constructor, every int starts at 0 and promotion at
 * null until a setter runs.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.io.Serializable;

public class TransitPrice implements Serializable {
    private int enrollPrice;
    private int paymentAmount;
    private String promotion;
    private int topUpAmount;
    private int topUpPrice;

    public int getEnrollPrice() {
        return this.enrollPrice;
    }

    public int getPaymentAmount() {
        return this.paymentAmount;
    }

    public String getPromotion() {
        return this.promotion;
    }

    public int getTopUpAmount() {
        return this.topUpAmount;
    }

    public int getTopUpPrice() {
        return this.topUpPrice;
    }

    public void setEnrollPrice(int enrollPrice) {
        this.enrollPrice = enrollPrice;
    }

    public void setPaymentAmount(int paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setTopUpAmount(int topUpAmount) {
        this.topUpAmount = topUpAmount;
    }

    public void setTopUpPrice(int topUpPrice) {
        this.topUpPrice = topUpPrice;
    }

    @Override
    public String toString() {
        // Leaves promotion out of the text and spells the top-up fields as topupPrice and
        // topupAmount, so log searches must use those labels rather than the field names.
        return "TransitPrice: {enrollPrice= " + this.enrollPrice + ", topupPrice= " + this.topUpPrice + ", paymentAmount= " + this.paymentAmount + ", topupAmount= " + this.topUpAmount + "}";
    }
}
