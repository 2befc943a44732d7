// Stands in for the flow steps of the identity session SDK (de.fenvovo identhub), which no registry
// serves: the steps the server names as "next step", each with its navigation destination.
package unnamed;

/**
 * A step of an identification flow. The server sends the step as its destination string;
 * from() maps such a string back to its step.
 */
public enum FlowStep {
    QES("qes"),
    BANK_QES("bank/qes"),
    BANK_ID_QES("bank_id/qes"),
    FOURTHLINE_SIGNING("fourthline/signing"),
    FOURTHLINE_SIGNING_QES("fourthline/signing/qes"),
    FOURTHLINE_SIMPLIFIED("fourthline/simplified"),
    BANK_ID_FOURTHLINE("bank_id/fourthline"),
    BANK_IBAN("bank/iban"),
    BANK_ID_IBAN("bank_id/iban"),
    MOBILE_NUMBER("mobile_number"),
    ABORT("abort");

    public final String destination;

    FlowStep(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }

    /** The step whose destination is the given string, or null for a step this SDK doesn't know. */
    public static FlowStep from(String destination) {
        if (destination == null) {
            return null;
        }
        for (FlowStep step : values()) {
            if (step.destination.equals(destination)) {
                return step;
            }
        }
        return null;
    }
}
