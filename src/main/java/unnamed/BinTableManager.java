/*
 * Sends a request to update an attribute of a BIN entry through the card action API and reports
 * the outcome to a callback as a result-name string. A failure other than an already-registered
 * card or an exceeded provisioning limit sends the same request again. Retries are counted in a
 * static counter shared by every call in the process. The counter is reset to 0 on success and
 * when a failure result is delivered, and toResultString turns error codes into the strings.
 */
package unnamed;

public class BinTableManager {
    public static int retryCount = 0;

    /**
     * Each listed code has its own name, and an exceeded provisioning limit maps to the
     * duplicate-call name; any other code, null included, gives RESULT_FAIL_UNKNOWN.
     */
    public static String toResultString(ErrorCode2 errorCode) {
        return errorCode == ErrorCode2.ERROR_OPERATION_NOT_ALLOWED ? "RESULT_FAIL_OPERATION_NOT_ALLOWED" :
                errorCode == ErrorCode2.ERROR_INVALID_INPUT ? "RESULT_FAIL_INVALID_INPUT" :
                        errorCode == ErrorCode2.ERROR_SERVER_INTERNAL_ERROR ? "RESULT_FAIL_SEVER_INTERNAL" :
                                errorCode == ErrorCode2.ERROR_NO_RESPONSE_FROM_SERVER ? "RESULT_FAIL_SERVER_NO_RESPONSE" :
                                        errorCode == ErrorCode2.ERROR_PF_PROVISION_LIMIT_EXCEEDED ? "RESULT_FAIL_DUPLICATE_CALL" :
                                                errorCode == ErrorCode2.ERROR_CARD_ALREADY_REGISTERED ? "RESULT_FAIL_ALREADY_DONE" : "RESULT_FAIL_UNKNOWN";
    }

    // Retries up to three times, unless the error shows that a retry cannot help.
    public static void updateBinAttribute(final String binId, final String attribute, final ResultCallback<String> callback) {
        CardActionApi cardActionApi = ServiceLocator2.getCardActionApi();
        if (cardActionApi != null) cardActionApi.requestItem(binId, attribute, new CardActionApi.ResponseListener() {

            @Override
            public void onSuccess() {
                BinTableManager.setRetryCount(0);
                callback.onResult("RESULT_OK");
            }

            @Override
            public void onError(ErrorCode2 errorCode) {
                // The counter goes 0, 1, 2, 3 across failures, so the request is sent up to four
                // times, and the fourth retryable failure reports the error name.
                if (errorCode != ErrorCode2.ERROR_CARD_ALREADY_REGISTERED
                        && errorCode != ErrorCode2.ERROR_PF_PROVISION_LIMIT_EXCEEDED) {
                    int retryCount = BinTableManager.getRetryCount();
                    if (retryCount < 3) {
                        BinTableManager.incrementRetryCount();
                        WpLogger.logDebug("BinTableManager", "updateBinAttribute is failed : RetryCount : " + BinTableManager.getRetryCount());
                        // Re-sends with the same binId, attribute and callback; this listener
                        // returns without notifying the callback.
                        BinTableManager.updateBinAttribute(binId, attribute, callback);
                        return;
                    }
                    BinTableManager.setRetryCount(0);
                    WpLogger.logDebug("BinTableManager", "updateBinAttribute is failed : Retry count is over");
                    callback.onResult(BinTableManager.getResultName(errorCode));
                    return;
                }
                BinTableManager.setRetryCount(0);
                WpLogger.logDebug("BinTableManager", "updateBinAttribute is failed, but no need to retry. : " + errorCode.getCode());
                callback.onResult(BinTableManager.getResultName(errorCode));
            }
        });
        else {
            // Without an API object no request is made: the callback gets RESULT_FAIL_UNKNOWN at
            // once and the counter is left as it was.
            WpLogger.logDebug("BinTableManager", "Failed to get PFInterface");
            callback.onResult("RESULT_FAIL_UNKNOWN");
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static int setRetryCount(int count) {
        retryCount = count;
        return retryCount;
    }

    /**
     * Returns the count from before the increment, e.g. 2 when it moves from 2 to 3, whereas
     * setRetryCount returns the new value.
     */
    public static int incrementRetryCount() {
        int i = retryCount;
        retryCount = i + 1;
        return i;
    }

    public static String getResultName(ErrorCode2 errorCode) {
        return toResultString(errorCode);
    }
}
