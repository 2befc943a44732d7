/*
 * A plain holder for issuer id, SP id, order number, timestamp, signature data and service id,
 * with a getter and setter for each.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public class TransitAppRequest {
    /**
     * Every field starts null, and no setter checks its argument.
     */
    private String issuerId;
    private String spId;
    private String orderNo;
    private String timestamp;
    private String signData;
    private String serviceId;

    public String getIssuerId() {
        return issuerId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSignData() {
        return signData;
    }

    public String getSpId() {
        return spId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Lists all six fields in a different order from their declarations; a null field prints
        // as 'null' inside quotes.
        return "TransitAppRequest {issuerId='" + issuerId + "', orderNo='" + orderNo + "', serviceId='" + serviceId + "', " +
                "spId='" + spId + "', signData='" + signData + "', timestamp='" + timestamp + "'}";
    }
}
