/*
 * Dialog callback that adds a retry action, onRetry.
 */
package unnamed;

public interface RetryCallback extends DialogCallback {
    void onRetry();
}
