/*
 * Declares one lookup: provide takes a ResponseCallback2, an int request code and an extra object,
 * and returns a V.
 */
package unnamed;

public interface ValueProvider2<V> {
    V provide(ResponseCallback2 responseCallback, int requestCode, Object extra);
}
