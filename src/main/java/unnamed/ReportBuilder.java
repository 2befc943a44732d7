/*
 * Collects the fields of a report in one SafeJsonObject, each under a fixed key, and build() turns
 * them into the text that toString returns. The setters only write into that shared object and
 * never touch the text, so a report reads as empty text until build() runs. Values set after
 * build() stay out of the text until build() is called again. The package name is stored at
 * construction, and only when a context is given.
 */
package unnamed;

import android.content.Context;

/**
 * A problem report for the analytics service (AnalyticsTracker): what happened (title, error code,
 * message, details) and the card it concerns. build() puts the set fields together; the report is
 * its built text.
 */
public class ReportBuilder {
    private final SafeJsonObject fields = new SafeJsonObject();
    /**
     * Holds the text produced by the last build(), not the live fields.
     */
    private String built = "";

    public ReportBuilder(Context context) {
        if (context != null) {
            fields.putString("package", context.getPackageName());
        }
    }

    public void setTitle(String title) {
        fields.putString("title", title);
    }

    public void setErrorCode(int errorCode) {
        // The ints (error code and card state) go in through putValue, while every text field uses
        // putString.
        fields.putValue("errorCode", errorCode);
    }

    public void setMessage(String message) {
        fields.putString("message", message);
    }

    public void setDetails(String details) {
        fields.putString("details", details);
    }

    public void setExtra(String extra) {
        fields.putString("extra", extra);
    }

    public void setServiceType(String serviceType) {
        fields.putString("serviceType", serviceType);
    }

    public void setChangedFlags(String changedFlags) {
        fields.putString("changedFlags", changedFlags);
    }

    public void setCardId(String cardId) {
        fields.putString("cardId", cardId);
    }

    public void setEnrollmentId(String enrollmentId) {
        fields.putString("enrollmentId", enrollmentId);
    }

    public void setCardName(String cardName) {
        fields.putString("cardName", cardName);
    }

    public void setCardBrand(String cardBrand) {
        fields.putString("cardBrand", cardBrand);
    }

    public void setCardType(String cardType) {
        fields.putString("cardType", cardType);
    }

    public void setCardState(int cardState) {
        fields.putValue("cardState", cardState);
    }

    public void setIssuerCode(String issuerCode) {
        fields.putString("issuerCode", issuerCode);
    }

    /** The VAS log type of a report. */
    public String getType() {
        return "report";
    }

    public void build() {
        // Each call replaces the previous text with all the fields set so far, so calling it again
        // after more setters is how they reach the report.
        built = fields.toString();
    }

    @Override
    public String toString() {
        return built;
    }
}
