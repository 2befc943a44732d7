package unnamed;

/**
 * Thrown when the rewards server still refuses to accumulate the queued transactions after the
 * last retry. Carries the server's result code as an ErrorCode.
 */
public class AccumulateException extends Exception {
    public final ErrorCode errorCode;

    public AccumulateException(ErrorCode errorCode) {
        super("accumulate failed: " + errorCode.getCode());
        this.errorCode = errorCode;
    }
}
