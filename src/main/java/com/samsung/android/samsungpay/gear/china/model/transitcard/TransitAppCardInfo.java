/*
 * Flattens a TransitCardInfo into card number, logic number, balance, validity date, default and
 * in-station flags, and a list of transaction records. The converting constructor does all the
 * mapping, reformatting the date and translating trade types. The no-argument constructor and the
 * setters let callers fill the fields directly instead.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransitAppCardInfo {
    private String cardNo;
    private String logicCardNo;
    private String validateDate; //yyyy/MM/dd
    private int balance;
    private boolean isDefault;
    private boolean isInPort;
    private List<TransRecord> transRecords;

    public TransitAppCardInfo() {
    }

    /**
     * Reads an eight-digit year-month-day string and writes it back with slashes. Null or
     * unparsable input gives null instead of throwing. The default parser is lenient, so an
     * out-of-range month or day rolls over rather than failing.
     */
    private String formatValidateDate(String validDate) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd").parse(validDate);
            return new SimpleDateFormat("yyyy/MM/dd").format(date);
        } catch (Exception e) {
            return null;
        }
    }

    public TransitAppCardInfo(TransitCardInfo cardInfo) {
        cardNo = cardInfo.getFaceNumber();
        logicCardNo = cardInfo.getLogicNumber();
        balance = cardInfo.getCardBalance();
        validateDate = formatValidateDate(cardInfo.getValidDate());
        isDefault = cardInfo.isDefault();
        isInPort = cardInfo.isInStation();
        // When the source has no records, transRecords stays null rather than becoming an empty
        // list, so getTransRecords may return null.
        if (cardInfo.getRecords() != null && cardInfo.getRecords().size() > 0) {
            List<TransRecord> transRecords = new ArrayList<>();
            for (TransitTradeRecord item : cardInfo.getRecords()) {
                TransRecord transRecord;
                // Trade type 0 becomes record type 11, and every other trade type becomes 10.
                int type = item.getTradeType() == 0 ? 11 : 10;
                int amount = item.getTradeAmount();
                // Date and time are joined with no separator; a null part appears as the text
                // "null".
                String tradeData = item.getTradeDate() + item.getTradeTime();
                transRecord = new TransRecord(type, amount, tradeData);
                transRecords.add(transRecord);
            }
            this.transRecords = transRecords;
        }
    }

    public int getBalance() {
        return balance;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getLogicCardNo() {
        return logicCardNo;
    }

    public List<TransRecord> getTransRecords() {
        return transRecords;
    }

    public String getValidateDate() {
        return validateDate;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLogicCardNo(String logicCardNo) {
        this.logicCardNo = logicCardNo;
    }

    public void setTransRecords(List<TransRecord> transRecords) {
        this.transRecords = transRecords;
    }

    public void setValidateDate(String validateDate) {
        this.validateDate = validateDate;
    }

    /**
     * One mapped transaction in public mutable fields. The constructor takes type, amount and date
     * in that order.
     */
    public static class TransRecord {

        public String transDate;
        public int transType;
        public int transAmount;

        public TransRecord(int type, int amount, String date) {
            transType = type;
            transAmount = amount;
            transDate = date;
        }
    }
}
