/*
 * Holds one transit card as plain fields, each with a getter and setter that store and return it
 * unchanged, with no checks or conversions. Seven fields are also public, so they can be read or
 * set directly, bypassing the accessors.
 */
package unnamed;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitTradeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of transit_card_table: the card and the template it was issued from, flattened. The
 * trade records are kept as JSON in the trade_record column.
 */
public class TransitCard2 {

    /**
     * Starts as "" rather than null, unlike the other string fields, which stay null until set.
     */
    public String templateId = "";

    public String aid;
    private String instanceId;
    private String tsmId;
    private String cardId;
    private String cityCode;
    public String cardName;
    public String cardNumber;
    public String imageUrl;
    /**
     * Public and kept as a raw int code; this class never maps it to a status type.
     */
    public int cardStatus;
    /**
     * A plain int, with no unit conversion or range check in this class.
     */
    public int balance;
    private String appRange;
    private String hotLine;
    private int refundDuration;
    private String serviceProvider;
    private String paymentChannel;
    private String termCondition;
    private boolean supportTransfer;
    /**
     * Starts as an empty list, so a new card has no records rather than null; setTradeRecord or
     * setRecords can still put null here.
     */
    private List<TransitTradeRecord> tradeRecord = new ArrayList<>();

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Storing null here replaces the "" default, so getTemplateId can then return null.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getTsmId() {
        return tsmId;
    }

    public void setTsmId(String tsmId) {
        this.tsmId = tsmId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        // Any int is accepted without a range check.
        this.cardStatus = cardStatus;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getAppRange() {
        return appRange;
    }

    public void setAppRange(String appRange) {
        this.appRange = appRange;
    }

    public String getHotLine() {
        return hotLine;
    }

    public void setHotLine(String hotLine) {
        this.hotLine = hotLine;
    }

    public int getRefundDuration() {
        return refundDuration;
    }

    /**
     * Stored exactly as given, with no unit or range applied.
     */
    public void setRefundDuration(int refundDuration) {
        this.refundDuration = refundDuration;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getTermCondition() {
        return termCondition;
    }

    public void setTermCondition(String termCondition) {
        this.termCondition = termCondition;
    }

    /**
     * isSupportTransfer and getSupportTransfer return the same field.
     */
    public boolean isSupportTransfer() {
        return supportTransfer;
    }

    public boolean getSupportTransfer() {
        return supportTransfer;
    }

    public void setSupportTransfer(boolean supportTransfer) {
        this.supportTransfer = supportTransfer;
    }

    /** The card's trade records, as stored in the trade_record column. */
    public List<TransitTradeRecord> getTradeRecord() {
        // Returns the stored list itself, so adding to it changes this card's records.
        return tradeRecord;
    }

    public void setTradeRecord(List<TransitTradeRecord> tradeRecord) {
        // Keeps the given list, not a copy; later changes to that list show through getTradeRecord
        // and getRecords.
        this.tradeRecord = tradeRecord;
    }

    /** The same list as getTradeRecord; the template mappers use this name. */
    public List<TransitTradeRecord> getRecords() {
        return tradeRecord;
    }

    public void setRecords(List<TransitTradeRecord> records) {
        // Writes the same field as setTradeRecord, so whichever setter runs last wins.
        this.tradeRecord = records;
    }
}
