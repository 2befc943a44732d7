package unnamed;

import okhttp3.ResponseBody;

/**
 * The outcome of one HTTP call: the raw response, and either the converted body of a successful
 * (2xx) answer or the unconverted error body of a failed one.
 */
public final class Notification2<T> {
    private final okhttp3.Response rawResponse;
    private final T body;
    private final ResponseBody errorBody;

    private Notification2(okhttp3.Response rawResponse, T body, ResponseBody errorBody) {
        this.rawResponse = rawResponse;
        this.body = body;
        this.errorBody = errorBody;
    }

    public static <T> Notification2<T> success(T body, okhttp3.Response rawResponse) {
        if (rawResponse == null || !rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse must be successful response");
        }
        return new Notification2<>(rawResponse, body, null);
    }

    public static <T> Notification2<T> error(ResponseBody body, okhttp3.Response rawResponse) {
        if (rawResponse == null || rawResponse.isSuccessful()) {
            throw new IllegalArgumentException("rawResponse should not be successful response");
        }
        return new Notification2<>(rawResponse, null, body);
    }

    public okhttp3.Response raw() {
        return rawResponse;
    }

    public int code() {
        return rawResponse.code();
    }

    public String message() {
        return rawResponse.message();
    }

    /**
     * True for a 2xx answer, whose body is in getValue().
     */
    public boolean isOnNext() {
        return rawResponse.isSuccessful();
    }

    /**
     * The converted body of a successful answer; null for a failed one.
     */
    public T getValue() {
        return body;
    }

    public ResponseBody errorBody() {
        return errorBody;
    }

    @Override
    public String toString() {
        return rawResponse.toString();
    }
}
