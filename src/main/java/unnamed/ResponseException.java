package unnamed;

/**
 * Thrown for an HTTP reply that is not a success (a code outside 2xx); it keeps the reply.
 */
public class ResponseException extends RuntimeException {
    public final int code;
    public final String message;
    public final transient Notification2<?> response;

    public ResponseException(Notification2<?> response) {
        super(getMessage(response));
        this.code = response.code();
        this.message = response.message();
        this.response = response;
    }

    private static String getMessage(Notification2<?> response) {
        if (response == null) {
            throw new NullPointerException("response == null");
        }
        return "HTTP " + response.code() + " " + response.message();
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    /**
     * The whole reply; null when the exception was serialized.
     */
    public Notification2<?> response() {
        return response;
    }
}
