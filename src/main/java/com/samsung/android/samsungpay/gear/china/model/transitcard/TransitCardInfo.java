/*
 * Maps a card-info JSON object onto fields through SerializedName keys that differ from the field
 * names: balance, cardNo, isDefault, isInPort, logicCardNo, transRecords and validateDate. Gson
 * uses the no-argument constructor, so keys missing from the JSON keep its defaults: empty logic
 * and face numbers, a balance of -1000, null records and a null validDate. The two booleans
 * default to false.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TransitCardInfo {
    @SerializedName("balance")
    private int cardBalance;

    @SerializedName("cardNo")
    private String faceNumber;

    @SerializedName("isDefault")
    private boolean isDefault;

    @SerializedName("isInPort")
    private boolean isInStation;

    @SerializedName("logicCardNo")
    private String logicNumber;

    @SerializedName("transRecords")
    private List<TransitTradeRecord> records;

    @SerializedName("validateDate")
    private String validDate;

    public TransitCardInfo() {
        setLogicNumber("");
        setFaceNumber("");
        setCardBalance(-1000);
        setRecords(null);
    }

    @Override
    public String toString() {
        List<TransitTradeRecord> list = this.records;
        // Prints the number of records rather than the records themselves; a null list prints an
        // empty string and an empty list prints 0.
        return "TransitCardInfo: {logicNumber= " + this.logicNumber + ", faceNumber= " + this.faceNumber + ", balance= " + this.cardBalance + ", record=" + (list == null ? "" : Integer.valueOf(list.size())) + ", isDefault=" + this.isDefault + ", isInStation=" + this.isInStation + "}";
    }

    public int getCardBalance() {
        return this.cardBalance;
    }

    public String getFaceNumber() {
        return this.faceNumber;
    }

    public String getLogicNumber() {
        return this.logicNumber;
    }

    public List<TransitTradeRecord> getRecords() {
        return this.records;
    }

    public String getValidDate() {
        return this.validDate;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public boolean isInStation() {
        return this.isInStation;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setFaceNumber(String faceNumber) {
        this.faceNumber = faceNumber;
    }

    public void setInStation(boolean isInStation) {
        this.isInStation = isInStation;
    }

    public void setLogicNumber(String logicNumber) {
        this.logicNumber = logicNumber;
    }

    public void setRecords(List<TransitTradeRecord> list) {
        this.records = list;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
