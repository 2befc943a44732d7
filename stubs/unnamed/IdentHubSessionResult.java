// Stands in for the session result of the identity/banking onboarding SDK (no registry serves it):
// what de.fenvovo.identhub.session.StartIdenthubContract hands back when a session ends.
package unnamed;

/**
 * How an identification session ended: completed, completed with a payment, or failed.
 */
public abstract class IdentHubSessionResult {

    private IdentHubSessionResult() {
    }

    /** The identification finished; carries the id of the identification. */
    public static final class Completed extends IdentHubSessionResult {
        private final String identificationId;

        public Completed(String identificationId) {
            this.identificationId = identificationId;
        }

        public String getIdentificationId() {
            return identificationId;
        }
    }

    /** The payment step of the session finished; carries the id of the identification. */
    public static final class PaymentCompleted extends IdentHubSessionResult {
        private final String identificationId;

        public PaymentCompleted(String identificationId) {
            this.identificationId = identificationId;
        }

        public String getIdentificationId() {
            return identificationId;
        }
    }

    /** The session was cancelled or failed; carries the reason. */
    public static final class Failed extends IdentHubSessionResult {
        private final String message;

        public Failed(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
