/*
 * Holds a maintenance window for one aid and order type, with start and end times kept as plain
 * strings. The constructor sets the three strings to empty strings but leaves the order type null,
 * so a reader has to check getOrderType for null before using it.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

public class TransitMaintenanceInfo {
    private String aid;
    private String endTime;
    private ETransitOrderType orderType;
    private String startTime;

    public TransitMaintenanceInfo() {
        setAid("");
        setOrderType(null);
        setStartTime("");
        setEndTime("");
    }

    public String getAid() {
        return this.aid;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public ETransitOrderType getOrderType() {
        return this.orderType;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setOrderType(ETransitOrderType eTransitOrderType) {
        this.orderType = eTransitOrderType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
