/*
 * Callback reporting only whether an operation succeeded or failed, with no data.
 */
package unnamed;

public interface ResultListener {
    void onSuccess();
    void onFail();
}
