/*
 * Holds one parsed trade record in seven fields that are written through setters. The only reader
 * here is toString, which prints every field in declaration order. A field that was never set
 * prints as null, or as 0 for the two int fields.
 */
package com.samsung.rtsm.transcard;

/**
 * One trade record of a transport card (TransCardHelper.parseTradeRecord): number, amount, type
 * (1 top-up, 0 spend), date, time, terminal id and the raw record.
 */
public class TransCardTradeInfo {
    private String tradeNo;
    private int tradeMoney;
    private int tradeType;
    private String tradeDate;
    private String tradeTime;
    private String posId;
    /**
     * Keeps the unparsed record next to the fields taken from it, so each parsed value can be
     * checked against its source.
     */
    private String tradeRecord;

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeMoney(int tradeMoney) {
        this.tradeMoney = tradeMoney;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setTradeRecord(String tradeRecord) {
        this.tradeRecord = tradeRecord;
    }

    @Override
    public String toString() {
        // Values are joined as they are, with no formatting, so tradeMoney prints as the raw int
        // it was given.
        return "TransCardTradeInfo [tradeNo=" + tradeNo + ", tradeMoney=" + tradeMoney + ", tradeType=" + tradeType
                + ", tradeDate=" + tradeDate + ", tradeTime=" + tradeTime + ", posId=" + posId
                + ", tradeRecord=" + tradeRecord + "]";
    }
}
