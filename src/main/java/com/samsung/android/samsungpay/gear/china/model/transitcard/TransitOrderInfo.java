/*
 * Pairs an order with its price; both references are fixed at construction, have no setters, and
 * are null if null was passed.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public class TransitOrderInfo {
    private TransitOrder order;
    private TransitPrice price;

    public TransitOrderInfo(TransitOrder transitOrder, TransitPrice transitPrice) {
        this.order = transitOrder;
        this.price = transitPrice;
    }

    public TransitOrder getOrder() {
        return this.order;
    }

    public TransitPrice getPrice() {
        return this.price;
    }
}
