package unnamed;

/**
 * Result of a request that returns no data: onSuccess, or onFail with the error code and message.
 */
public interface ResponseCallback {
    void onSuccess();

    void onFail(String errorCode, String errorMessage);
}
