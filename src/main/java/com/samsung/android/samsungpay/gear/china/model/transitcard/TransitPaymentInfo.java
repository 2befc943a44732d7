/*
 * Extends TransitOrder with a tnData string that the constructor sets empty, after the superclass
 * constructor has already emptied the order number and left the type and status null.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public class TransitPaymentInfo extends TransitOrder {
    private String tnData;

    public TransitPaymentInfo() {
        setTnData("");
    }

    @Override
    public String toString() {
        // Builds the same three order fields as TransitOrder.toString through the getters, under
        // its own label, then appends tnData.
        StringBuilder builder = new StringBuilder("TransitPaymentInfo: {orderNo= ");
        builder.append(getOrderNo());
        builder.append(", orderType= ");
        builder.append(getOrderType() == null ? "null" : Integer.valueOf(getOrderType().getValue()));
        builder.append(", orderStatus= ");
        builder.append(getOrderStatus() != null ? getOrderStatus().getName() : "null");
        builder.append(", tnData= ");
        builder.append(this.tnData);
        builder.append("}");
        return builder.toString();
    }

    public String getTnData() {
        return this.tnData;
    }

    public void setTnData(String tnData) {
        this.tnData = tnData;
    }
}
