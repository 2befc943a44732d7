/*
 * One-method callback interface; implementers supply the action that onBackKey runs.
 */
package unnamed;

public interface BackKeyListener {
    void onBackKey();
}
