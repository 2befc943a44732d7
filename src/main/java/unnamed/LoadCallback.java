/*
 * Reports a request's result for its key: response on success, none on failure.
 */
package unnamed;

public interface LoadCallback {

    void onSuccess(Request2<?> request, Key2 key, Response2<?> response);

    void onFailure(Request2<?> request, Key2 key);
}
