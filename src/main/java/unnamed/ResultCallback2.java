/*
 * Callback that reports only whether an operation succeeded or failed, without data.
 */
package unnamed;

public interface ResultCallback2 {

    void onSuccess();

    void onFail();

}
