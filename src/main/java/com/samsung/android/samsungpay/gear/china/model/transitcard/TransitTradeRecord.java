/*
 * Holds one trade on a card: an integer amount and type, plus a date and a time kept as separate
 * strings. The constructor sets both strings to empty strings and both ints to 0, so a fresh
 * record has no null field. TransitCardInfo and TransitCardTemplate keep lists of these records.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.io.Serializable;

public class TransitTradeRecord implements Serializable {
    private int tradeAmount;
    private String tradeDate;
    private String tradeTime;
    private int tradeType;

    public TransitTradeRecord() {
        setTradeDate("");
        setTradeTime("");
        setTradeAmount(0);
        setTradeType(0);
    }

    public int getTradeAmount() {
        return this.tradeAmount;
    }

    public String getTradeDate() {
        return this.tradeDate;
    }

    public String getTradeTime() {
        return this.tradeTime;
    }

    public int getTradeType() {
        return this.tradeType;
    }

    public void setTradeAmount(int tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }
}
