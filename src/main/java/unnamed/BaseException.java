package unnamed;

/**
 * Base of the unchecked exceptions raised while reading a server reply (e.g. a JSON body that
 * does not parse).
 */
public class BaseException extends RuntimeException {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
