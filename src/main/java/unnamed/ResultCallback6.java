/*
 * Callback with a typed success result or a failure message.
 */
package unnamed;

public interface ResultCallback6<T> extends ResultCallback<T> {
    void onSuccess(T result);

    void onFail(String message);
}
