/*
 * Callback interface that hands a single Disposable to onResult.
 */
package unnamed;

public interface ResultListener2 {
    void onResult(final Disposable d);
}
