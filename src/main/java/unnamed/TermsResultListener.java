/*
 * Single-method callback that hands a CompletableObserver to its implementer.
 */
package unnamed;

public interface TermsResultListener {
    void onResult(CompletableObserver result);
}
