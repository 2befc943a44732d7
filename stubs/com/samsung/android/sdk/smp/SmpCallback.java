// Stand-in for the marketing push SDK's SmpCallback (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp;

/**
 * Callbacks of the SDK's asynchronous calls.
 */
public class SmpCallback {

    /**
     * Called with the result when the call succeeds.
     */
    public interface Success<T> {
        void onSuccess(T result);
    }

    /**
     * Called with an error code and message when the call fails.
     */
    public interface Error {
        void onError(String errorCode, String errorMessage);
    }
}
