package unnamed;

/**
 * A failure of {@link AccessKeyCrypto}. The error code tells why: {@link #NO_INIT} (used before
 * initialize), {@link #AD} (a debugger is attached), {@link #IV} (integrity violation),
 * {@link #RD} (rooted device), {@link #NATIVE} (the cipher itself failed) or
 * {@link #INVALID_PARAM}.
 */
public class CryptoException extends RuntimeException {
    public static final int NO_INIT = 1;
    public static final int AD = 2;
    public static final int IV = 3;
    public static final int RD = 4;
    public static final int NATIVE = 5;
    public static final int INVALID_PARAM = 6;

    public final int errorCode;

    public CryptoException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CryptoException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return super.toString() + " (error " + errorCode + ")";
    }
}
