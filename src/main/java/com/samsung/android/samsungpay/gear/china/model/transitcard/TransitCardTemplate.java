/*
 * Bundles a TransitCard with the issuer details around it: instance and TSM ids, app range,
 * hotline, provider, payment channel, terms, invoice settings, refund duration, a transfer flag
 * with its TransferCard, and trade records. The constructor builds a fresh TransitCard and
 * TransferCard and sets all nine string fields to empty strings, so toString can call both nested
 * toString methods until a setter passes null. Records live in one final list owned by the
 * template, and setRecords replaces its contents instead of the list.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TransitCardTemplate implements Serializable {
    private String appRange;
    private boolean bTransfer;
    private String hotLine;
    private String instanceId;
    private String invoiceInstruction;
    private String invoiceType;
    private String paymentChannel;
    /**
     * Created once in the constructor and never reassigned; getRecords returns this same list, so
     * a caller that adds to or clears the returned list changes the template directly.
     */
    private final List<TransitTradeRecord> records;
    private int refundDuration;
    private String serviceProvider;
    private String termCondition;
    private TransferCard transferCard;
    private TransitCard transitCard;
    private String tsmId;

    public TransitCardTemplate() {
        setTransitCard(new TransitCard());
        setInstanceId("");
        setTsmId("");
        setAppRange("");
        setHotLine("");
        setServiceProvider("");
        setPaymentChannel("");
        setTermCondition("");
        setSupportTransfer(false);
        setInvoiceType("");
        setInvoiceInstruction("");
        setTransferCard(new TransferCard());
        setRefundDuration(0);
        // Assigned last, and as a final field it has to be set here exactly once; the setter below
        // only changes its contents.
        this.records = new ArrayList<>();
    }

    /**
     * Clears first, then copies every element of the given list, so the caller's list itself is
     * not kept and later changes to it do not reach the template. If the argument is this
     * template's own list, the clear empties it before the copy, and a null argument leaves the
     * records cleared before addAll throws NullPointerException.
     */
    public void setRecords(List<TransitTradeRecord> list) {
        this.records.clear();
        this.records.addAll(list);
    }

    @Override
    public String toString() {
        // Needs transitCard and transferCard to be non-null. An empty record list prints an empty
        // string rather than 0, and the text ends with a newline.
        return "TransitCardTemplate: {" + this.transitCard.toString() + ", instanceId= " + this.instanceId + ", tsmId= " + this.tsmId + ", appRange= " + this.appRange + ", serviceProvider= " + this.serviceProvider + ", paymentChannel= " + this.paymentChannel + ", hotLine= " + this.hotLine + ", termCondition= " + this.termCondition + ", supportTransfer= " + this.bTransfer + ", refundDuration= " + this.refundDuration + ", " + this.transferCard.toString() + ", record=" + (this.records.size() == 0 ? "" : Integer.valueOf(this.records.size())) + "}\n";
    }

    public String getAppRange() {
        return this.appRange;
    }

    public String getHotLine() {
        return this.hotLine;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getInvoiceInstruction() {
        return this.invoiceInstruction;
    }

    public String getInvoiceType() {
        return this.invoiceType;
    }

    public String getPaymentChannel() {
        return this.paymentChannel;
    }

    public List<TransitTradeRecord> getRecords() {
        return this.records;
    }

    public int getRefundDuration() {
        return this.refundDuration;
    }

    public String getServiceProvider() {
        return this.serviceProvider;
    }

    public String getTermCondition() {
        return this.termCondition;
    }

    public TransferCard getTransferCard() {
        return this.transferCard;
    }

    public TransitCard getTransitCard() {
        return this.transitCard;
    }

    public String getTsmId() {
        return this.tsmId;
    }

    public boolean isSupportTransfer() {
        return this.bTransfer;
    }

    public void setAppRange(String appRange) {
        this.appRange = appRange;
    }

    public void setHotLine(String hotLine) {
        this.hotLine = hotLine;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setInvoiceInstruction(String invoiceInstruction) {
        this.invoiceInstruction = invoiceInstruction;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public void setRefundDuration(int refundDuration) {
        this.refundDuration = refundDuration;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public void setSupportTransfer(boolean supportTransfer) {
        this.bTransfer = supportTransfer;
    }

    public void setTermCondition(String termCondition) {
        this.termCondition = termCondition;
    }

    public void setTransferCard(TransferCard transferCard) {
        this.transferCard = transferCard;
    }

    public void setTransitCard(TransitCard transitCard) {
        this.transitCard = transitCard;
    }

    public void setTsmId(String tsmId) {
        this.tsmId = tsmId;
    }
}
