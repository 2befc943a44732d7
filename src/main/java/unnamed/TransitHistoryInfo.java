package unnamed;

/**
 * One transit ride the watch reports (GET_TRANSITION_HISTORY): the card's enrollment id, when it
 * happened (epoch milliseconds as text) and where (the merchant's name).
 */
public class TransitHistoryInfo {
    private final String enrollmentId;
    private final String timestamp;
    private final String merchantName;

    public TransitHistoryInfo(String enrollmentId, String timestamp, String merchantName) {
        this.enrollmentId = enrollmentId;
        this.timestamp = timestamp;
        this.merchantName = merchantName;
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
