/*
 * Final BaseException subtype whose three constructors pass a message, a cause, or both straight
 * to the superclass.
 */
package unnamed;

public final class ApiException extends BaseException {
    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
