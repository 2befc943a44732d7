/*
 * Holds an order's number, type and status. Both constructors set the number to an empty string
 * and the status to null, and only the one-argument constructor sets a type. toString prints the
 * type as its int value and the status as its name, writing null for either while it is unset.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.io.Serializable;

public class TransitOrder implements Serializable {
    private String orderNo;
    private ETransitOrderStatus orderStatus;
    private ETransitOrderType orderType;

    public TransitOrder() {
        setOrderNo("");
        setOrderType(null);
        setOrderStatus(null);
    }

    @Override
    public String toString() {
        // The status is read once into a local, so its null check and getName use the same
        // reference.
        ETransitOrderStatus eTransitOrderStatus = this.orderStatus;
        return "TransitOrder: {orderNo= " + this.orderNo + ", orderType= " + (this.orderType == null ? "null" : Integer.valueOf(this.orderType.getValue())) + ", orderStatus= " + (eTransitOrderStatus != null ? eTransitOrderStatus.getName() : "null") + "}";
    }

    /**
     * Leaves the status null until setOrderStatus is called; passing null gives the same state as
     * the no-argument constructor.
     */
    public TransitOrder(ETransitOrderType eTransitOrderType) {
        setOrderNo("");
        setOrderType(eTransitOrderType);
        setOrderStatus(null);
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public ETransitOrderStatus getOrderStatus() {
        return this.orderStatus;
    }

    public ETransitOrderType getOrderType() {
        return this.orderType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(ETransitOrderStatus eTransitOrderStatus) {
        this.orderStatus = eTransitOrderStatus;
    }

    public void setOrderType(ETransitOrderType eTransitOrderType) {
        this.orderType = eTransitOrderType;
    }
}
