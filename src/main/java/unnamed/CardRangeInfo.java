/*
 * A mutable holder with a getter and a setter for each field and no checks. Setters accept null or
 * any number, and no field is derived from another.
 */
package unnamed;

/**
 * The partial row of transit_card_table that updateRangeInfo writes: where and how the card can be
 * used and serviced, keyed by the template id.
 */
public class CardRangeInfo {

    /**
     * Starts as an empty string, while the text fields below stay null until set. It is public, so
     * it can be written directly as well as through setTemplateId.
     */
    public String templateId = "";

    /**
     * appRange, hotLine, serviceProvider, paymentChannel and termCondition are null until their
     * setters run.
     */
    private String appRange;
    private String hotLine;
    /**
     * Reads 0 when never set; nothing here fixes its unit.
     */
    private int refundDuration;
    private String serviceProvider;
    private String paymentChannel;
    private String termCondition;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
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
}
